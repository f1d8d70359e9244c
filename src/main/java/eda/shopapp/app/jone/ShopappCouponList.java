/*
 * Lists coupons for a menu entry. onCreate opens a database handle, reads the menu document and
 * template number, and starts AsnycGetCouponInfo. That task either downloads coupon XML and
 * rewrites the coupon table, or reads the table through the handle when no update is flagged or
 * the device is offline. onPostExecute then opens the detail screen directly for a single coupon,
 * builds the list for several, or shows an error. The back key cancels the task, and onDestroy
 * closes the handle.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;
import roukiru.RLib.RTime;

public class ShopappCouponList extends Activity {
	/** メンバー変数を定義 */
	private Activity m_csActivity = null;// 親アクティビティ
	/**
	 * Opened in onCreate and closed in onDestroy. Only the task's offline branch reads through it;
	 * the download branch opens its own instance.
	 */
	private RDBShopapp m_csDB = null;// DBクラス

	private ListView m_lvCouponList = null;// クーポン一覧ビューオブジェクト

	/**
	 * Filled by doInBackground and read by onPostExecute. A result of 0 is returned only after
	 * this list was set non-null.
	 */
	private ArrayList<DocCouponInfo> m_aryCouponInfo = null;// クーポン情報リスト
	private AdapterCouponInfo m_adapCouponList = null;// アダプター

	private int m_nAppID = 0;// アプリID

	private DocMenuInfo m_dMenu = null;// メニュードキュメント
	private AsnycGetCouponInfo m_AsyncGetCoupon = null;// クーポンリスト取得用非同期処理

	private RPreferences m_csRPre = null;// プリファレンス

	private int m_nTemplateNo = 0;// テンプレ−ト識別番号

	/**
	 * メソッド名 : onCreate 機能概要 : アクティビティライフサイクルメソッド(Activity#onCreate)
	 * 
	 * @param savedInstanceState
	 *            インスタンスの状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(new StringBuilder(getString(R.string.app_name)).append(" : ")
				.append(getString(R.string.MENU_NAME_COUPON)).toString());
		setContentView(R.layout.coupon_list_main);

		// コンテキスト保持
		m_csActivity = this;

		// DBオブジェクト作成
		m_csDB = new RDBShopapp();

		// The app_id string resource must hold a decimal integer, otherwise parseInt throws and
		// the activity fails to start.
		m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));
		
		// DBオープン
		m_csDB.OpenDB(getApplicationContext(), "shopapp2.db", 6);

		// 前画面のインテント情報取得
		m_dMenu = (DocMenuInfo) getIntent().getSerializableExtra(
				m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		// プリファレンス情報読み込み
		RPreferences csRPre = new RPreferences(m_csActivity,
				m_csActivity.getString(R.string.PRE_NAME),
				Context.MODE_PRIVATE);
		m_nTemplateNo = csRPre.GetPreferencesInt(
				m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		// 見出しバー設定
		LinearLayout llCouponList = (LinearLayout) findViewById(R.id.llCouponList);
		llCouponList.setBackgroundColor(DefShopapp.GetStringColorThinBackground(
				m_csActivity, m_nTemplateNo));

		m_AsyncGetCoupon = new AsnycGetCouponInfo();
		// The task starts only after the menu document and template number are set, because
		// onPreExecute, doInBackground and the row views all read them.
		m_AsyncGetCoupon.execute();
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
	 * 
	 * @param keyCode
	 *            キーコード
	 * @param event
	 *            キーイベント
	 * @return 処理結果
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// cancel(false) does not interrupt the worker thread. doInBackground notices it only at
		// its isCancelled checks, and onCancelled then closes the dialog and finishes the
		// activity. The key event is still passed on to the default handler.
		case KeyEvent.KEYCODE_BACK:
			// 非同期処理がある場合
			if (m_AsyncGetCoupon != null) {
				// キャンセル実行
				m_AsyncGetCoupon.cancel(false);
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The Java literal holds backslash, backslash, n, which as a regular expression matches a
	 * literal backslash followed by n. The ISO-8859-1 to UTF-8 round trip leaves these ASCII bytes
	 * unchanged. So data holding "Sale", backslash-n, "today" comes back split over two lines.
	 * Both charsets are standard in Java, so the catch branch is not reached in practice.
	 */
	public static String ReplaceKaigyou(String strData) {
		String replaceKaigyou = "\\\\n";
		try {
			byte[] target = replaceKaigyou.getBytes("ISO-8859-1");
			replaceKaigyou = new String(target, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		return strData.replaceAll(replaceKaigyou, "\n");
	}

	/**
	 * メソッド名 : AdapterCouponInfo 機能概要 : クーポン一覧アダプタークラス
	 * 
	 */
	public class AdapterCouponInfo extends ArrayAdapter<DocCouponInfo> {
		private LayoutInflater m_inflater;

		/**
		 * メソッド名 : AdapterCouponInfo 機能概要 : コンストラクタ
		 */
		public AdapterCouponInfo(Context context, int textViewResourceId,
				ArrayList<DocCouponInfo> objects) {
			super(context, textViewResourceId, objects);

			this.m_inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * メソッド名 : getView 機能概要 : 表示制御
		 * 
		 * @param position
		 *            項目のposition
		 * @param convertView
		 *            項目ビュー
		 * @param parent
		 *            parent
		 * @return 項目ビュー
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new view is inflated, and its two text views cached in a
			// ViewHolder tag, only when convertView is null; a recycled view reuses the cached
			// holder.
			ViewHolder csHolder;

			// 初回
			if (convertView == null) {
				convertView = m_inflater.inflate(R.layout.coupon_list_row,
						null);
				csHolder = new ViewHolder();

				csHolder.tvDetail = (TextView) convertView
						.findViewById(R.id.tvDetail);
				csHolder.tvLimit = (TextView) convertView
						.findViewById(R.id.tvLimit);

				convertView.setTag(csHolder);
			} else {
				csHolder = (ViewHolder) convertView.getTag();
			}

			// クーポン情報1件取得
			DocCouponInfo dCoupon = getItem(position);
			if (dCoupon != null && csHolder != null) {

				// クーポン詳細
				if (csHolder.tvDetail != null) {
					csHolder.tvDetail.setText(ReplaceKaigyou(dCoupon.m_strTitle));
					csHolder.tvDetail
							.setTextColor(DefShopapp.GetStringColorThinMainText(
									m_csActivity, m_nTemplateNo));
				}

				if (csHolder.tvLimit != null) {
					// 有効期限
					if (dCoupon.m_strTermDate.length() > 0) {
						try {
							long lTime = RTime.GetMillisecond(dCoupon.m_strTermDate, "yyyy-MM-dd");
							csHolder.tvLimit.setText(RTime.GetStrDate(lTime, "yyyy年MM月dd日"));
							csHolder.tvLimit.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));
						} catch(Exception e){
							csHolder.tvLimit.setText("");
						}
					} else {
						csHolder.tvLimit.setText("");
					}
				}
			}
			return convertView;
		}

		private class ViewHolder {
			// クーポン内容
			TextView tvDetail = null;
			// 期限
			TextView tvLimit = null;
		}
	}

	/**
	 * Loads coupons off the UI thread. The result is 0 on success, -1 when nothing was obtained,
	 * and -2 when a cancel was seen at one of the checks between steps.
	 */
	public class AsnycGetCouponInfo extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog progressDialog = null;

		/**
		 * メソッド名 : onPreExecute 機能概要 : 非同期処理実行前メソッド
		 */
		@Override
		protected void onPreExecute() {
			// サーバー通信するとき
			if (m_dMenu.m_bUpdate) {
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity
						.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		/**
		 * メソッド名 : doInBackground 機能概要 : 非同期実行中処理メソッド
		 * 
		 * @param param
		 *            実行時パラメータ
		 * @return 戻り値
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			// キャンセルされた場合
			if (isCancelled()) {
				return Integer.valueOf(-2);
			}

			int nRet = -1;

			// 更新が必要で端末がオンラインの場合はサーバーから取得
			if (m_dMenu.m_bUpdate && RDeviceManager.isNetWorkConnected(m_csActivity)) {
				// Httpリクエストクラスでサーバーに通信
				InputStream isCoupon = HttpRequest.PostGetCouponInfo(m_nAppID);
				// キャンセルされた場合
				if (isCancelled()) {
					return Integer.valueOf(-2);
				}

				// サーバーからデータを受け取った場合
				if (isCoupon != null
						&& isCancelled() == false) {
					// XmlParserクラスインスタンス化
					RXmlParser RXml = new RXmlParser();

					// XMLパース処理
					m_aryCouponInfo = RXml.GetCouponXmlData(isCoupon);
					if (isCancelled()) {
						return Integer.valueOf(-2);
					}
					
					// XMLをパースした結果取得できた場合
					if (m_aryCouponInfo != null) {
						
						// The table is emptied and refilled only after parsing succeeded, so a
						// failed download keeps the previous rows. If the database does not open,
						// the parsed list is still shown with result 0, but nothing is stored and
						// the update flag stays set.
						RDBShopapp csDB = new RDBShopapp();
						// DBオープン
						if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
							// サーバーからXMLを読みこめたら過去のCouponテーブルは一旦全削除
							csDB.DeleteAllCouponTable();
							// 1件づつテーブルに登録
							for (int nIndex = 0; nIndex < m_aryCouponInfo.size(); nIndex++) {
								DocCouponInfo dCoupon = m_aryCouponInfo.get(nIndex);
								csDB.UpdateCouponInfoTable(dCoupon);
							}
							// Cancellation is checked only after the whole loop. A cancelled run
							// therefore keeps the new rows but skips the last-modified update and
							// the flag reset.
							if (isCancelled()) {
								csDB.CloseDB();
								return Integer.valueOf(-2);
							}
							// 最終更新日を更新する
							csDB.UpdateMenuInfoLastModified(m_dMenu);
							// DBを閉じる
							csDB.CloseDB();
							
							// ShopappMainMenu の選択中メニューも更新済みにする
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
						
						// 処理正常
						nRet = 0;
					}
				}
			} else if (m_csDB != null) {
				// DBクラスで読み込み
				// クーポン情報テーブルより一覧取得
				m_aryCouponInfo = m_csDB.GetCouponInfoTable(null, null);
				if (isCancelled()) {
					return Integer.valueOf(-2);
				}

				// 取得成功時
				if (m_aryCouponInfo != null) {
					// 処理成功時
					nRet = 0;
				}
			}

			// 処理結果を返す
			return Integer.valueOf(nRet);
		}

		/**
		 * メソッド名 : onPostExecute 機能概要 : 非同期処理実行後メソッド
		 * 
		 * @param result
		 *            戻り値
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// 処理結果が正常 && 件数が０件より多い場合
			if (result.intValue() == 0 && m_aryCouponInfo.size() > 0) {
				// クーポン表示画面へ
				if(m_aryCouponInfo.size() == 1) {
					DocCouponInfo dCoupon = m_aryCouponInfo.get(0);
					RIntentManager.StartIntentModuleCoupon(m_csActivity, m_dMenu, dCoupon);
					m_csActivity.finish();
				} else {
				// リスト画面作成
					// アダプター作成
					m_adapCouponList = new AdapterCouponInfo(
							m_csActivity.getApplicationContext(),
							R.layout.coupon_list_row, m_aryCouponInfo);
					
					m_lvCouponList = (ListView) m_csActivity
							.findViewById(R.id.lvCouponList);
					m_lvCouponList.setAdapter(m_adapCouponList);
	
					m_lvCouponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						ListView list = null;
	
						@Override
						public void onItemClick(AdapterView<?> adapter,
								View view, int position, long id) {
							list = (ListView) adapter;
							// The item at the tapped position is passed to the detail screen, and
							// the list stays open behind it.
							if (list.getCount() >= position) {
								DocCouponInfo dCoupon = (DocCouponInfo) list.getItemAtPosition(position);
								RIntentManager.StartIntentModuleCoupon(m_csActivity, m_dMenu, dCoupon);
							}
						}
					});
				}
			} else {
				
				// Any failure or an empty list ends here; dismissing the message finishes the
				// activity.
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
			}
		}

		/**
		 * メソッド名 : onCancelled 機能概要 : 開始メソッドでキャンセルがかかった場合
		 */
		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute after a cancel, so the dialog and the activity are
			// closed here.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			m_csActivity.finish();
		}
	}
}
