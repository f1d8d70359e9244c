/*
 * Runs a one-player slot machine screen. Coins are loaded from SharedPreferences, a daily bonus
 * may be added, and a Handler tick every 16 ms drives a state machine that asks
 * SlotGameSurfaceView to animate, stop and judge the reels. Button listeners only move the state
 * from SET_BET to SLOT_START (the lever, costing one coin) or from ROLLING to ENDING (the stop
 * button); every later step happens inside Update. Coin changes are written back to the same
 * preference file after each round result, after each coin exchange and in onDestroy. onPause and
 * onResume only toggle a flag that makes ticks do nothing, while the Handler keeps posting until
 * onDestroy clears it.
 */
package eda.shopapp.app.demo04.kb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import eda.shopapp.app.jone.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SlotGameActivity extends Activity
{
	/**
	 * States of one play round, advanced one step per tick by Update; SET_BET is the only state in
	 * which the lever and the coin dialog respond, and every round returns to it through
	 * UPDATE_RESULT.
	 */
	enum MACHINE_STATE
	{
		SET_BET,

		SLOT_START,
		ROLLING,
		ENDING,
		HIT_JUDGE,

		WIN,
		LOSE,
		CALC_MONEY,
		UPDATE_RESULT
	}

	/**
	 * Outer-instance reference used to build dialogs inside the anonymous listeners, where this
	 * would be the listener.
	 */
	private final SlotGameActivity m_Activity = this;

	// 全更新速度
	private final static int FPS = 16;

    // スロット台
    private MACHINE_STATE m_nSlotMachineState;
    
    // 更新スレッド
    private Handler m_UpdateThread = null;
    /**
     * While true, Update returns at once, but the Handler loop keeps posting, so this pauses the
     * machine without stopping the timer.
     */
    private boolean m_bUpdateThreadTerminated = false;

    // スロットに描画する画像
    ArrayList<CSlotImage> m_Images = new ArrayList<CSlotImage>();

    // スロット
    SlotGameSurfaceView m_sgsv = null;
    
    // コインを消費するDialog
    AlertDialog m_CoinDialog = null;
    
    // プレイヤーデータの保存関連
    private final static String PLAYER_DATA_KEY = "PLAYER_MONEY_DATA";
    /**
     * Used only when no coin count has been saved yet.
     */
    private final static int PLAYER_DEFAULT_MONEY = 50;	// 初期コイン数
    
    
    // ベットしているライン数
    private int m_nBetLineNum;

    // 現在のコイン数
    private int m_nPlayerMoney;
    
    // 消費するコイン数の選択肢
    int[] m_aConsumeCoinNum = new int[]{300, 500, 1000};
    /**
     * Index into m_aConsumeCoinNum chosen in the exchange dialog; its default of 0 matches the
     * item pre-checked there, and it keeps the last choice because the dialog is built once and
     * reused.
     */
    int m_nCheckedIndex;
    
    // 現在の日付
    private Calendar m_Calendar;
    private final String LOGIN_YEAR = "LOGIN_YEAR";
    private final String LOGIN_MONTH = "LOGIN_MONTH";
    private final String LOGIN_DAY = "LOGIN_DAY";
    final int LOGIN_BONUS_MONEY = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order below matters: coins are loaded before the bonus is added to them, and images
		// are loaded before SetReelImages hands them to the surface view.
		super.onCreate(savedInstanceState);

		// 画面をセット
		setContentView(R.layout.slot_game_activity_main);

		// スロット描画サーフェースの取得
		while(m_sgsv == null)
		{
			m_sgsv = (SlotGameSurfaceView)findViewById(R.id.SlotGameSurfaceView1);
		}

		// 現在の日付を取得
		InitializeCalendar();
		
		// コイン情報を読み込む
		InitializePlayerData();
		
		// ログインボーナス判定
		JudgeLoginBonus();

    	// 画像データの初期化
    	InitializeImageData();

		// ライン数の初期化
		InitializeBetLineNum();
		
		// ボタンに関連する処理の設定
		InitializeButtonEvent();

		// サーフェイスビューのZ値を最前面に
		m_sgsv.setZOrderOnTop(true);

		// ウィンドウを透明に指定
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		// 画像データをセット
		m_sgsv.SetReelImages(m_Images);

		// スロットの初期化
		m_sgsv.Initialize();
		
		// ベットフェーズから開始
		m_nSlotMachineState = MACHINE_STATE.SET_BET;

		// スレッド初期化
		InitializeUpdateThread();
		
		
		// コイン枚数を表示
		UpdateNumberOfCoin();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resumes ticks that onPause suspended; the tick loop never stopped, so nothing needs
		// reposting.
		m_bUpdateThreadTerminated = false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		m_bUpdateThreadTerminated = true;
	}

	@Override
	public void onDestroy()
	{
		// プレイヤーデータの保存
		SavePlayerData();
		
		// 画像データの解放
		ReleaseImageData();

		// 更新スレッドの終了
		m_UpdateThread = null;
		// Clearing m_UpdateThread stops the run loop from reposting, but one callback may already
		// be queued; this flag makes that last Update return before touching m_sgsv, which is
		// nulled just below.
		m_bUpdateThreadTerminated = true;

		// スロットのリリース
		m_sgsv.Release();
		m_sgsv = null;

		// 画像の解放
        CleanUpView(findViewById(R.id.FrameLayout1));

        System.gc();

        super.onDestroy();
	}

	/**
	 * 現在の日付を取得
	 */
	private void InitializeCalendar()
	{
		// Calendarクラスのオブジェクトを生成
		m_Calendar = Calendar.getInstance( TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN );
	}

	/**
	 * ログインボーナス
	 */
	private void JudgeLoginBonus()
	{
        // データの読み込み
	    SharedPreferences pref = getSharedPreferences("eda.shopapp.app.demo04.kb", Activity.MODE_PRIVATE);
	    // The defaults describe 1 January 1970 (MONTH is zero-based), so a first launch with
	    // nothing saved always counts as a new day.
	    int nPrevYear = pref.getInt(LOGIN_YEAR, 1970);
	    int nPrevMonth = pref.getInt(LOGIN_MONTH, 0);
	    int nPrevDay = pref.getInt(LOGIN_DAY, 1);
	    
	    Calendar prev = Calendar.getInstance(m_Calendar.getTimeZone());
	    // set(year, month, day) keeps the time-of-day fields that getInstance filled with the
	    // current clock, so prev is the saved date at about the current time.
	    prev.set(nPrevYear, nPrevMonth, nPrevDay);
	    
	    // compareTo compares instants. On the same day prev was built after m_Calendar, so its
	    // time is equal or later and nDiff <= 0, giving no bonus. If the saved date is yesterday,
	    // prev is about 24 hours earlier, nDiff > 0, and the bonus is granted.
	    final int nDiff = m_Calendar.compareTo(prev);
	    
	    // 前回の日付の方が過去の場合はログインボーナスを設定する
	    if(nDiff > 0)
	    {
	    	SetLoginBonus();
	    	
		    // 日付の保存
		    SharedPreferences.Editor prefsSave = getSharedPreferences(
		    		"eda.shopapp.app.demo04.kb", Activity.MODE_PRIVATE).edit();

		    // MONTH is stored zero-based as Calendar returns it, which matches how prev.set reads
		    // it back.
		    prefsSave.putInt(LOGIN_YEAR, m_Calendar.get(Calendar.YEAR));
		    prefsSave.putInt(LOGIN_MONTH, m_Calendar.get(Calendar.MONTH));
		    prefsSave.putInt(LOGIN_DAY, m_Calendar.get(Calendar.DAY_OF_MONTH));
		    // The bonus coins are stored with the date, so the day's bonus is never lost.
		    prefsSave.putInt(PLAYER_DATA_KEY, m_nPlayerMoney);

		    // The date is stored only when a bonus is granted.
		    prefsSave.commit();
	    }
	}

	/**
	 * ログインボーナスをセット
	 */
	private void SetLoginBonus()
	{
		// コインを追加
		m_nPlayerMoney += LOGIN_BONUS_MONEY;
		
		// コイン枚数を表示
		UpdateNumberOfCoin();
		
		// ログインボーナスの報告をする
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		
		// タイトルをセット
		dlgBuilder.setTitle("プレイボーナス");
		
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(LOGIN_BONUS_MONEY));
		sb.append("コインを貰いました！");
		
		dlgBuilder.setMessage(sb.toString());
		
		// OKボタンを配置
		dlgBuilder.setPositiveButton(
				"OK",
				null );

		// Dialogの作成
		AlertDialog dialog = dlgBuilder.create();

		// Dialogを表示
		dialog.show();
	}

	/**
	 * プレイヤーデータの読み込み
	 */
	private void InitializePlayerData()
	{
        // データの読み込み
	    SharedPreferences pref = getSharedPreferences("eda.shopapp.app.demo04.kb", Activity.MODE_PRIVATE);
	    // Falls back to PLAYER_DEFAULT_MONEY (50) when the key has never been written.
	    m_nPlayerMoney = pref.getInt(PLAYER_DATA_KEY, PLAYER_DEFAULT_MONEY);
	}

	/**
	 * プレイヤーデータの保存
	 */
	private void SavePlayerData()
	{
	    SharedPreferences.Editor prefs = getSharedPreferences(
	    		"eda.shopapp.app.demo04.kb", Activity.MODE_PRIVATE).edit();
	    
	    prefs.putInt(PLAYER_DATA_KEY, m_nPlayerMoney);
	    
	    // commit writes synchronously, so the count is on disk before onDestroy goes on to release
	    // resources.
	    prefs.commit();
	}

	/**
	 * プレイヤーの所持金を取得
	 * @return	プレイヤーの所持金
	 */
	public int GetPlayerMoeny()
	{
		return m_nPlayerMoney;
	}

	/**
	 * プレイヤーの所持金をセット
	 * @param nPlayerMoney	セットする所持金
	 * @return	なし
	 */
	public void SetPlayerMoney(int nPlayerMoney)
	{
		m_nPlayerMoney = nPlayerMoney;
	}

	/**
	 * 画像データの初期化
	 * @return	なし
	 */
	private void InitializeImageData()
	{
		// 画像の読み込み
    	Resources res = getResources();

    	// スロットの画像の読み込み
    	for(int nImageID : SlotGameDef.REEL_IMAGE_ID)
    	{
    		// m_Images keeps the order of SlotGameDef.REEL_IMAGE_ID, so a position in one is the
    		// same position in the other.
    		m_Images.add(new CSlotImage(res, nImageID));
    	}
	}

	/**
	 * 画像データの解放
	 * @return	なし
	 */
	private void ReleaseImageData()
	{
    	// スロットの画像の解放
    	for(CSlotImage release_image : m_Images)
    	{
    		release_image.Release();
    	}

    	m_Images.clear();
    	// Leaves m_Images null, so a second call would throw; it belongs only in onDestroy.
    	m_Images = null;
	}

	/**
	 * ベットするライン数をセット
	 * @return	なし
	 */
	private void InitializeBetLineNum()
	{
		// Stays 1 everywhere in this class; it is passed to SetLine and HitJudge and must be at
		// least 1 for the lever to start a spin.
		m_nBetLineNum = 1;
	}

	/**
	 * ボタンに関連する処理を設定する
	 * @return	なし
	 */
	private void InitializeButtonEvent()
	{
		// スロット開始
		ImageView startLever = (ImageView)findViewById(R.id.imageView6);
		// The lever drawable must be an AnimationDrawable, because the click handler casts
		// getDrawable() to it.
		startLever.setImageResource(R.drawable.slot_lever_animation);
		startLever.setOnClickListener(new OnClickListener()
		{
			public void onClick( View v )
			{
				// A spin costs one coin whatever the line count; with 0 coins or outside SET_BET
				// the tap is ignored.
				if(m_nSlotMachineState == MACHINE_STATE.SET_BET &&
						m_nBetLineNum >= 1 && m_nPlayerMoney >= 1)
				{
					m_nPlayerMoney -= 1;

					// コイン枚数を表示
					UpdateNumberOfCoin();
					
					// 開始アニメーションの初期化
					m_sgsv.InitializeAnimation(SlotGameAnimationDef.Type.START);
					
			        // アニメーション開始
			        ImageView startLever = (ImageView)findViewById(R.id.imageView6);
		            AnimationDrawable frameAnimation = (AnimationDrawable)startLever.getDrawable();
		            // Calling stop() before start() rewinds the lever animation so it replays on
		            // every tap; start() alone does nothing while it is still running.
		            frameAnimation.stop();
		            frameAnimation.start();
		            
					// From here Update drives the round, and further lever taps are ignored until
					// the state returns to SET_BET.
					m_nSlotMachineState = MACHINE_STATE.SLOT_START;
				}
			}
		});
        
		// スロット停止
		ImageButton imgBtn = (ImageButton)findViewById(R.id.StopButton);
		imgBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick( View v )
			{
				// Stopping early enters ENDING exactly as Update does when rolling runs out, so
				// only ROLLING accepts the tap.
				if(m_nSlotMachineState == MACHINE_STATE.ROLLING)
				{
					// 停止アニメーションの初期化
					m_sgsv.InitializeAnimation(SlotGameAnimationDef.Type.ENDING);
					m_nSlotMachineState = MACHINE_STATE.ENDING;
				}
			}
		});

    	// コイン消費ダイアログ
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("何枚交換しますか？");

		// OKボタンを配置
		dlgBuilder.setPositiveButton(
				"OK",
				new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						// Example: with 600 coins, choosing 1000 shows the shortage message and
						// changes nothing, while choosing 500 asks for confirmation and, on OK,
						// leaves 100.
						int nSubCoin = m_aConsumeCoinNum[m_nCheckedIndex];
						
						if(m_nPlayerMoney < nSubCoin)
						{
							// エラー
							new AlertDialog.Builder(m_Activity)
								.setMessage("コインが足りません！")
								.setPositiveButton("OK", null)
								.create()
								.show();
						}
						else
						{
							AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(m_Activity);

							StringBuilder sb = new StringBuilder();
							sb.append(String.valueOf(nSubCoin));
							sb.append("コイン使用しますか？");
	 
							dlgBuilder.setMessage(sb.toString())
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
					                        // Coins are taken and saved at once rather than at the
					                        // next round result, so the exchange is already
					                        // committed if the app closes before a spin.
					                        public void onClick(DialogInterface dialog, int which) {
					                            // OK ボタンをタップしたときの処理
					                        	
					                        	// お金を減らす
					                        	m_nPlayerMoney -= nSubCoin;

					                    		// プレイヤーデータの保存
					                    		SavePlayerData();

					                    		// コイン枚数を表示
					                    		UpdateNumberOfCoin();
					                        }
					                    })
				                .setNegativeButton("Cancel", null)
				                .create()
				                .show();
						}
					}
				});

		// Cancelボタンを配置
		dlgBuilder.setNegativeButton(
				"Cancel",
				new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						// 何もしない
					}
				});

		// キャンセル可能に設定
		dlgBuilder.setCancelable(true);

		// Dialogに一覧を追加
		CharSequence[] items = new CharSequence[]{
								String.valueOf(m_aConsumeCoinNum[0]),
								String.valueOf(m_aConsumeCoinNum[1]),
								String.valueOf(m_aConsumeCoinNum[2])
		};

		// 0番目のチェックボタンを自動でチェック状態にする
		dlgBuilder.setSingleChoiceItems(
				items,
				0,
				new DialogInterface.OnClickListener()
				{
		            public void onClick( DialogInterface dialog, int which )
		            {
		            	// Only records the choice; nothing is spent until both OK and the
		            	// confirmation are accepted.
		            	m_nCheckedIndex = which;
		            }
		        });

		// Dialogの作成
		m_CoinDialog = dlgBuilder.create();

		// コイン消費テキストを押したら起動
		ImageView UseCoin = (ImageView)findViewById(R.id.UseCoin);
		UseCoin.setOnClickListener(new OnClickListener()
		{
			public void onClick( View v )
			{
				if(m_nSlotMachineState == MACHINE_STATE.SET_BET)
				{
					// Shown only while betting, so coins cannot be exchanged during a spin.
					m_CoinDialog.show();
				}
			}
		});
	}

	/**
	 * スレッドの設定
	 * 16msに1回各オブジェクトの状態を更新する
	 * 
	 * @return	なし
	 */
	private void InitializeUpdateThread()
	{
		// 更新スレッドの開始
	    if(m_UpdateThread == null)
	    {
	    	// Each run does one Update and then reposts itself, giving a tick roughly every FPS
	    	// (16) ms; setting m_UpdateThread to null ends the chain after the current run.
	    	Runnable run = new Runnable()
			{
			    public void run()
			    {
					// 更新
					Update();

					// 次の更新を行う
		            if(m_UpdateThread != null)
		            {
		            	m_UpdateThread.postDelayed(this, FPS);
		            }
			    }
			};

			// スレッド開始
			m_UpdateThread = new Handler();
			m_UpdateThread.postDelayed( run, FPS );
			m_bUpdateThreadTerminated = false;
	    }
	}

	/**
	 * スロット台の状態を更新する
	 * 
	 * @return	なし
	 */
	private void Update()
	{
		if(m_bUpdateThreadTerminated == false)
		{
			// The line count is pushed to the view on every tick, even in SET_BET.
			m_sgsv.SetLine(m_nBetLineNum);

			switch(m_nSlotMachineState)
			{
				// スロット開始
				case SLOT_START:
					// Each animated state calls the view's Update with its own type on every tick
					// and moves on only when that call returns true.
					if(m_sgsv.Update(SlotGameAnimationDef.Type.START))
					{
						m_sgsv.InitializeAnimation(SlotGameAnimationDef.Type.ROLLING);
						m_nSlotMachineState = MACHINE_STATE.ROLLING;
					}
					break;

				// ローリング中
				case ROLLING:
					if(m_sgsv.Update(SlotGameAnimationDef.Type.ROLLING))
					{
						m_sgsv.InitializeAnimation(SlotGameAnimationDef.Type.ENDING);
						m_nSlotMachineState = MACHINE_STATE.ENDING;
					}
					break;

				// スロットエンディング中
				case ENDING:
					if(m_sgsv.Update(SlotGameAnimationDef.Type.ENDING))
					{
						m_nSlotMachineState = MACHINE_STATE.HIT_JUDGE;
					}
					break;

				// 結果判定
				case HIT_JUDGE:
					// -1 means no hit; any other value is looked up in GetCoin, and the winnings
					// are added here but are shown and saved only in UPDATE_RESULT.
					int nHitID = m_sgsv.HitJudge(m_nBetLineNum);
					if(nHitID != -1)
					{
						m_nPlayerMoney += GetCoin(nHitID);
						m_nSlotMachineState = MACHINE_STATE.WIN;
					}
					else
					{
						m_nSlotMachineState = MACHINE_STATE.LOSE;
					}
					break;

				// 結果表示中(勝利)
				case WIN:
					m_nSlotMachineState = MACHINE_STATE.CALC_MONEY;
					break;

				// 結果表示中(敗北)
				case LOSE:
					m_nSlotMachineState = MACHINE_STATE.UPDATE_RESULT;
					break;

				// プレイヤーの持ち金を計算(そのまま結果反映へ続く)
				case CALC_MONEY:
					// No break: CALC_MONEY falls into UPDATE_RESULT in the same tick, so a win
					// takes three ticks from HIT_JUDGE back to SET_BET (HIT_JUDGE, WIN, CALC_MONEY
					// plus UPDATE_RESULT), the same as a loss (HIT_JUDGE, LOSE, UPDATE_RESULT).
					m_nSlotMachineState = MACHINE_STATE.UPDATE_RESULT;

				// 画面に結果を反映
				case UPDATE_RESULT:

					// 画面に枚数を反映
					UpdateNumberOfCoin();
					
					// プレイヤーデータの保存
					SavePlayerData();

					// ベットフェーズへ
					m_nSlotMachineState = MACHINE_STATE.SET_BET;
					break;

				// ベット中
				case SET_BET:

				// SET_BET does nothing here; only the lever listener leaves it.
				default:
					break;
			}
		}
	}

	/**
	 * 再帰的にViewの画像を解放する
	 * @param	viewパラメータ
	 * @retun	なし
	 */
	private void CleanUpView(View view)
	{
	    // ImageButton extends ImageView, so the buttons lose their drawables too.
	    if(view instanceof ImageView)
	    {
	    	// 表示している画像を解放
	        ((ImageView) view).setImageDrawable(null);
	    }

	    if(view instanceof ViewGroup)
	    {
	    	ViewGroup vg = (ViewGroup)view;
	    	final int nNumView = vg.getChildCount();

	    	for(int nView = 0;nView < nNumView;nView++)
	    	{
	    		// Walks depth-first over the whole tree below the given view; a view that is
	    		// neither type is left as it is.
	    		CleanUpView(vg.getChildAt(nView));
	    	}
	    }
	}

	/**
	 * スロットの絵を判別して獲得できるコインを返す
	 * @param	nID	絵のID
	 */
	private int GetCoin(int nID)
	{
		int nCoin = 0;
		// A linear search that pairs the two parallel SlotGameDef arrays: if nID equals
		// REEL_IMAGE_ID[2], the payout is ACHIEVABLE_NUNBER_OF_COIN[2] = 30. An ID not in the
		// table pays 0.
		for(int nIdx = 0;nIdx < SlotGameDef.REEL_IMAGE_ID.length;nIdx++)
		{
			if(SlotGameDef.REEL_IMAGE_ID[nIdx] == nID)
			{
				nCoin = SlotGameDef.ACHIEVABLE_NUNBER_OF_COIN[nIdx];
				break;
			}
		}
		
		return nCoin;
	}

	/**
	 * 現在のプレイヤーの所持枚数を表示
	 * @param	なし
	 * @return	なし
	 */
	private void UpdateNumberOfCoin()
	{
		// Requires setContentView to have run, since SetLoginBonus calls this during onCreate
		// before the update loop starts.
		TextView txtNumCoin = (TextView)findViewById(R.id.coin_text);
		txtNumCoin.setText(String.valueOf(m_nPlayerMoney));
	}
}
