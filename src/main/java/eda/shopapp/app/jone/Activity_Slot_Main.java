/*
 * Runs a slot machine screen whose reels CSlot updates and draws on a SurfaceView. While the
 * screen is resumed, a single-thread scheduled executor calls Update every FPS milliseconds and
 * then posts a message to a main-thread Handler that calls Draw, which blinks the top and bottom
 * light views and draws the slot. onPause and the back key shut the executor down; onResume builds
 * a new one through Initialize.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Activity_Slot_Main extends Activity implements View.OnTouchListener {

	private final int FPS = 16;

	private ScheduledExecutorService m_UpdateThread = null;
	private Handler m_DrawThread = null;

	// 各マークの当たり確率

	public static int RATE_SEVEN = 500;
	public static int RATE_BAR = 200;
	public static int RATE_BELL = 100;
	public static int RATE_WATERMELON = 50;
	public static int RATE_CHERRY = 5;

	private int m_sLightTimer = 0;

	private CSlot m_cSlot = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slot_main);

		m_cSlot = new CSlot(this, (SurfaceView) findViewById(R.id.surfaceView1));
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	private void Initialize() {
		if (m_DrawThread == null) {
			// This Handler is created from onResume on the main thread, so it runs Draw there,
			// where views may be changed.
			m_DrawThread = new Handler() {
				public void handleMessage(Message msg) {
					Draw();
				}
			};
		}

		if (m_UpdateThread == null) {

			m_UpdateThread = Executors.newSingleThreadScheduledExecutor();
			m_UpdateThread.scheduleAtFixedRate(new Runnable() {
				public void run() {
					Update();

					Message msg = new Message();
					msg.obj = new Date().toString();
					// Pending draw messages are dropped first, so if the main thread falls behind
					// only one Draw is queued rather than a backlog.
					m_DrawThread.removeMessages(0);
					m_DrawThread.sendMessage(msg);
				}
			}, FPS, FPS, TimeUnit.MILLISECONDS);
		}

		// 62 ticks of 16 ms is 992 ms, so the lights flip about once a second; the count restarts
		// on every resume.
		m_sLightTimer = 60 + 2;
	}

	// Update (on the executor) and Draw (on the main thread) share the light counter, so they
	// are synchronized.
	private synchronized void Update() {

		m_sLightTimer--;
		m_cSlot.Update();
	}

	private synchronized void Draw() {



		if (m_sLightTimer <= 0) {
			m_sLightTimer = 60 + 2;

			View Light_Bottom = findViewById(R.id.light_bottom);
			Light_Bottom
					.setVisibility(Light_Bottom.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
			View Light_Top = findViewById(R.id.light_top);
			Light_Top
					.setVisibility(Light_Top.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		}



		m_cSlot.Draw();

	}

	@Override
	protected void onPause() {
		if (m_UpdateThread != null) {
			// shutdown stops further runs without waiting for one in progress. The field is nulled
			// so onResume creates a fresh executor, while the Handler is kept and reused.
			m_UpdateThread.shutdown();
			m_UpdateThread = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		Initialize();

		super.onResume();
	}

	/**
	 * イベント処理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// 戻るボタン
		case KeyEvent.KEYCODE_BACK:
			if (m_UpdateThread != null) {
				m_UpdateThread.shutdown();
				m_DrawThread = null;
				m_UpdateThread = null;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
