/*
 * Shows and changes a point balance held in the preferences and lists rewards that can be traded
 * for points. onCreate applies the template colours and the stored balance, then starts
 * AsnycGetPointInfo. Its background step fills m_aryPointInfo either from the server, replacing
 * the local point rows, or from the local database, and onPostExecute inflates one row per reward.
 * AddPoint and ReleasePoint both go through SetPoint, which writes the preference and the shown
 * total together.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;
import roukiru.RLib.RTime;

/**
 * The point card: the current points (kept in the preferences), one point per day from the get-point
 * block, and the rewards loaded from the server when the menu is flagged for update and the device is
 * online, otherwise from the local table. A reward's button trades its points after a confirmation. No
 * rewards, or a failure, shows an error.
 */
public class ShopappPoint extends Activity {
	/** メンバー変数を定義 */
	private Activity m_csActivity = null;// 親アクティビティ
	/**
	 * Opened in onCreate, used by the task for offline reads and closed in onDestroy. The task
	 * opens a second connection of its own for server writes.
	 */
	private RDBShopapp m_csDB = null;// DBクラス

	/**
	 * Set on the background thread and read on the UI thread in onPostExecute; null when the
	 * server reply could not be parsed.
	 */
	private ArrayList<DocPointInfo> m_aryPointInfo = null;// 特典情報リスト

	private int m_nAppID = 0;// アプリID

	private DocMenuInfo m_dMenu = null;// メニュードキュメント
	private AsnycGetPointInfo m_AsyncGetPoint = null;// 特典リスト取得用非同期処理

	private RPreferences m_csRPre = null;// プリファレンス

	private int m_nTemplateNo = 0;// テンプレ−ト識別番号
	private int m_nCurrentPoint = 0;// 現在のポイント

	private TextView m_tvPoint = null;// ポイント表示
	/**
	 * One lock object is shared by the image downloads of every reward row on this screen.
	 */
	private Object m_csObjLock = new Object();// 画像ダウンロード用ロック

	/**
	 * メソッド名 : onCreate 機能概要 : アクティビティライフサイクルメソッド(Activity#onCreate)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_main);

		// コンテキスト保持
		m_csActivity = this;

		// DBオブジェクト作成
		m_csDB = new RDBShopapp();

		// Throws NumberFormatException if the app_id string resource is not an integer.
		m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));

		// DBオープン
		m_csDB.OpenDB(getApplicationContext(), "shopapp2.db", 6);

		// 前画面のインテント情報取得
		m_dMenu = (DocMenuInfo) getIntent().getSerializableExtra(
				m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		// The intent must carry the menu extra. m_dMenu is used here and again in the task, so a
		// missing extra fails at this line.
		setTitle(new StringBuilder(getString(R.string.app_name)).append(" : ")
				.append(m_dMenu.m_strModuleName).toString());

		// プリファレンス情報読み込み
		m_csRPre = new RPreferences(m_csActivity,
				m_csActivity.getString(R.string.PRE_NAME),
				Context.MODE_PRIVATE);
		// Template 1 is the default. A value outside 1..21 is still mapped by DefShopapp to the
		// first colours.
		m_nTemplateNo = m_csRPre.GetPreferencesInt(
				m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		m_nCurrentPoint = m_csRPre.GetPreferencesInt(
				m_csActivity.getString(R.string.PRE_KEY_CURRENT_POINT), 0);

		// 現在のポイント
		LinearLayout llPointMain = (LinearLayout) findViewById(R.id.llPointMain);
		llPointMain.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
		int nTextColor = DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo);
		((TextView) findViewById(R.id.tvCurrentPointMsg)).setTextColor(nTextColor);
		((TextView) findViewById(R.id.tvPt)).setTextColor(nTextColor);
		((TextView) findViewById(R.id.tvDiscription)).setTextColor(nTextColor);
		((TextView) findViewById(R.id.tvDiscription2)).setTextColor(nTextColor);
		m_tvPoint = (TextView) findViewById(R.id.tvPoint);
		m_tvPoint.setTextColor(nTextColor);
		m_tvPoint.setText(String.valueOf(m_nCurrentPoint));

		// ポイント獲得
		findViewById(R.id.llPointGet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddPoint();
			}
		});

		// Started last so the views and fields the task uses are already set up.
		m_AsyncGetPoint = new AsnycGetPointInfo();
		m_AsyncGetPoint.execute();
	}

	/**
	 * メソッド名 : onDestroy 機能概要 : アクティビティライフサイクルメソッド(Activity#onDestroy)
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (m_csDB != null) {
			m_csDB.CloseDB();
		}
	}

	/**
	 * メソッド名 : onKeyDown 機能概要 : 画面ハードウェアキー押下時メソッド
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// cancel(false) lets a running network or DB step finish. The task checks isCancelled
		// between steps, and onCancelled then closes the screen. The key still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && m_AsyncGetPoint != null) {
			// キャンセル実行
			m_AsyncGetPoint.cancel(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One point per date: the date of the last point is kept as "yyyy-MM-dd"; a second try that day
	 * adds nothing.
	 */
	private void AddPoint() {
		String strToday = RTime.GetStrDate(System.currentTimeMillis(), "yyyy-MM-dd");
		String strKeyDate = m_csActivity.getString(R.string.PRE_KEY_PRE_POINT_ADD_DATE);
		// Comparison is by local date string, so a tap at 23:59 and another at 00:01 the next day
		// both earn a point.
		if (strToday.equals(m_csRPre.GetPreferencesStr(strKeyDate, ""))) {
			RAlertDialog.RMessageBox(m_csActivity, "本日のポイントは獲得済みです。\nまたのご来店をお待ちしております。", null);
			return;
		}
		m_csRPre.SetPreferencesStr(strKeyDate, strToday);
		SetPoint(m_nCurrentPoint + 1);
		RAlertDialog.RMessageBox(m_csActivity, "1ポイント獲得しました。", null);
	}

	/**
	 * After a confirmation, takes the reward's points off the total when the total reaches them.
	 */
	private void ReleasePoint(final DocPointInfo dPoint) {
		new AlertDialog.Builder(m_csActivity)
				.setMessage("「" + dPoint.m_strTitle + "」と" + dPoint.m_nPoint + "ポイントを交換しますか？")
				.setPositiveButton("交換する", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The balance is checked when the button is pressed, not when the dialog
						// opens. Example: 5 points against a 10-point reward shows the shortage
						// message and changes nothing.
						if (m_nCurrentPoint < dPoint.m_nPoint) {
							RAlertDialog.RMessageBox(m_csActivity, "ポイントが足りません。", null);
							return;
						}
						// Example: 12 points and a 10-point reward leave 2.
						SetPoint(m_nCurrentPoint - dPoint.m_nPoint);
						RAlertDialog.RMessageBox(m_csActivity, "「" + dPoint.m_strTitle + "」と交換しました。\nこの画面をスタッフにお見せください。", null);
					}
				})
				.setNegativeButton("キャンセル", null)
				.show();
	}

	/** Keeps the new total and shows it. */
	private void SetPoint(int nPoint) {
		m_nCurrentPoint = nPoint;
		// Stored before the view is updated; no lower bound is enforced here.
		m_csRPre.SetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_CURRENT_POINT), m_nCurrentPoint);
		m_tvPoint.setText(String.valueOf(m_nCurrentPoint));
	}

	/** One point_release_row per reward, under the point block. */
	private void AddReleaseRows() {
		LinearLayout llPointListMain = (LinearLayout) findViewById(R.id.llPointListMain);
		LayoutInflater inflater = getLayoutInflater();
		for (int nIndex = 0; nIndex < m_aryPointInfo.size(); nIndex++) {
			final DocPointInfo dPoint = m_aryPointInfo.get(nIndex);
			View vRow = inflater.inflate(R.layout.point_release_row, llPointListMain, false);

			((TextView) vRow.findViewById(R.id.tvTadashiWrite)).setText(dPoint.m_strProviso);
			TextView tvTerm = (TextView) vRow.findViewById(R.id.tvTerm);
			try {
				// If parsing or formatting the term throws, the expiry line is left blank instead
				// of dropping the row.
				long lTime = RTime.GetMillisecond(dPoint.m_strTerm, "yyyy-MM-dd");
				tvTerm.setText("有効期限：" + RTime.GetStrDate(lTime, "yyyy年MM月dd日"));
			} catch (Exception e) {
				tvTerm.setText("");
			}

			Button btnRelease = (Button) vRow.findViewById(R.id.btnPointRelease);
			btnRelease.setText(dPoint.m_strTitle + "\n" + dPoint.m_nPoint + "ptで交換");
			btnRelease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReleasePoint(dPoint);
				}
			});

			// 特典画像
			ImageView ivPointImage = (ImageView) vRow.findViewById(R.id.ivPointImage);
			// A reward whose image has no file ID hides the image view instead of starting a
			// download.
			if (dPoint.m_csPointImg != null && dPoint.m_csPointImg.m_strFileID.length() > 0) {
				new AsyncDonwloadImg(m_csActivity, dPoint.m_csPointImg, ivPointImage, m_csObjLock, null, null, null).execute();
			} else {
				ivPointImage.setVisibility(View.GONE);
			}

			llPointListMain.addView(vRow);
		}
	}

	/**
	 * Result codes are 0 for success, -1 when the fetch or read failed, and -2 when cancelled.
	 */
	public class AsnycGetPointInfo extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// サーバー通信するとき
			if (m_dMenu.m_bUpdate) {
				// Shown whenever the update flag is set, even if the device is offline and the
				// local table is read instead.
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (isCancelled()) {
				return Integer.valueOf(-2);
			}

			// Stays -1 when the stream or the parse fails, or when there is no DB object for the
			// local path.
			int nRet = -1;

			// 更新が必要で端末がオンラインの場合はサーバーから取得
			if (m_dMenu.m_bUpdate && RDeviceManager.isNetWorkConnected(m_csActivity)) {
				InputStream isPoint = HttpRequest.PostGetPointInfo(m_nAppID);
				if (isCancelled()) {
					return Integer.valueOf(-2);
				}

				if (isPoint != null) {
					RXmlParser RXml = new RXmlParser();
					m_aryPointInfo = RXml.GetPointXmlData(isPoint);
					if (isCancelled()) {
						return Integer.valueOf(-2);
					}

					// Local rows are replaced only after a successful parse, so a failed download
					// keeps the old rewards in the table.
					if (m_aryPointInfo != null) {
						RDBShopapp csDB = new RDBShopapp();
						// If this second connection fails to open, the parsed rewards are still
						// shown but not stored, and the update flag stays set.
						if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
							// サーバーから読みこめたら過去の特典テーブルは一旦全削除
							csDB.DeleteAllPointTable();
							for (int nIndex = 0; nIndex < m_aryPointInfo.size(); nIndex++) {
								DocPointInfo dPoint = m_aryPointInfo.get(nIndex);
								// Each reward is written with its image; the image row carries
								// kind 17, which the local path reads back.
								csDB.UpdatePointInfoTable(dPoint);
								csDB.UpdateImageInfoTable(dPoint.m_csPointImg);
							}
							// A cancellation after the writes closes the connection and skips the
							// last-modified update, so the menu stays marked for update.
							if (isCancelled()) {
								csDB.CloseDB();
								return Integer.valueOf(-2);
							}
							// 最終更新日を更新する
							csDB.UpdateMenuInfoLastModified(m_dMenu);
							csDB.CloseDB();

							// Clears the flag on the main menu's selected-menu object, so
							// reopening this screen reads the local table.
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
						nRet = 0;
					}
				}
			} else if (m_csDB != null) {
				// 特典情報テーブルより一覧取得
				m_aryPointInfo = m_csDB.GetPointInfoTable(null, null);
				for (int nIndex = 0; nIndex < m_aryPointInfo.size(); nIndex++) {
					DocPointInfo dPoint = m_aryPointInfo.get(nIndex);
					// Kind 17 matches the kind GetPointXmlData gives reward images.
					dPoint.m_csPointImg = m_csDB.GetOneImageData(dPoint.m_strItemID, 17);
				}
				if (isCancelled()) {
					return Integer.valueOf(-2);
				}
				nRet = 0;
			}

			return Integer.valueOf(nRet);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// A successful load with zero rewards also counts as an error. The short-circuit keeps
			// a null list from being touched when the result is -1.
			if (result.intValue() == 0 && m_aryPointInfo.size() > 0) {
				AddReleaseRows();
			} else {
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
			}
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// After cancel(false), onPostExecute does not run, so the dialog is dismissed and the
			// screen closed here instead.
			m_csActivity.finish();
		}
	}
}
