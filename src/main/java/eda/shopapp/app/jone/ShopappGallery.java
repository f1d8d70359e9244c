/*
 * Fetches gallery entries for a menu entry and hands their images to the scroll-view gallery
 * screen; it sets no layout of its own. onCreate reads the app id and menu document and starts
 * AsnycGetGalleryInfo. That task either downloads gallery XML and rewrites the gallery and image
 * tables, or reads them back from the database. onPostExecute filters the images and opens the
 * gallery screen, or shows an error; either way this activity finishes. The back key cancels the
 * task.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;

public class ShopappGallery extends Activity {
	/** メンバー変数を定義 */
	private ArrayList<DocGalleryInfo> m_aryGallery = null;	//	ギャラリー情報リスト
	private Activity m_csActivity = null;					//	親アクティビティ
	
	private int m_nAppID = 0;								//	アプリID
	private DocMenuInfo m_dMenu = null;						//	メニュードキュメント
	
	private AsnycGetGalleryInfo m_dGetGallery = null;		//	ギャラリーリスト取得用非同期処理
	
	/**
	 * メソッド名 : onCreate
	 * 機能概要 : アクティビティライフサイクルメソッド(Activity#onCreate)
	 * @param savedInstanceState インスタンスの状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_csActivity = this;
		
		// The app_id string must be a decimal integer, or parseInt throws here.
		m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));
		
		// 前画面のインテント情報取得
		m_dMenu = (DocMenuInfo) getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		
		m_dGetGallery = new AsnycGetGalleryInfo();
		m_dGetGallery.execute();
	}
	
	/**
	 * メソッド名 : onResume
	 * 機能概要 : アクティビティライフサイクルメソッド(Activity#onResume)
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * メソッド名 : onDestroy
	 * 機能概要 : アクティビティライフサイクルメソッド(Activity#onDestroy)
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * メソッド名 : onKeyDown
	 * 機能概要 : 画面ハードウェアキー押下時メソッド
	 * @param keyCode キーコード
	 * @param event キーイベント
	 * @return 処理結果
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			// cancel(false) only sets a flag that doInBackground checks between steps. onCancelled
			// then closes the dialog and the activity.
			case KeyEvent.KEYCODE_BACK:
				// 非同期処理がある場合
				if (m_dGetGallery != null) {
					// キャンセル実行
					m_dGetGallery.cancel(false);
				}
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns 0 on success, -1 when nothing was obtained, and -2 when a cancel was seen.
	 */
	public class AsnycGetGalleryInfo extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog progressDialog = null;
		
		/**
		 * メソッド名 : onPreExecute
		 * 機能概要 : 非同期処理実行前メソッド
		 */
		@Override
		protected void onPreExecute() {
			// サーバー通信するとき
			if (m_dMenu.m_bUpdate) {
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}
		
		/**
		 * メソッド名 : doInBackground
		 * 機能概要 : 非同期実行中処理メソッド
		 * @param param 実行時パラメータ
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
				InputStream isGallery = HttpRequest.PostGetGalleryData(m_nAppID);
				// キャンセルされた場合
				if (isCancelled()) {
					return Integer.valueOf(-2);
				}
				
				// サーバーからデータを受け取った場合
				if (isGallery != null) {
					// XmlParserクラスインスタンス化
					RXmlParser RXml = new RXmlParser();
					
					// XMLパース処理
					m_aryGallery = RXml.GetGalleryXmlData(isGallery);
					// キャンセルされた場合
					if (isCancelled()) {
						return Integer.valueOf(-2);
					}
					
					// XMLをパースした結果取得できた場合
					if (m_aryGallery != null) {
						// The tables are cleared only after a successful parse, and each entry
						// writes both its gallery row and its image row. If the database fails to
						// open, the parsed list is still used with result 0, but nothing is stored
						// and the update flag stays set.
						RDBShopapp csDB = new RDBShopapp();
						// DBオープン
						if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
							// サーバーからXMLを読みこめたら過去のGalleryテーブルは一旦全削除
							csDB.DeleteAllGalleryTable();
							// 1件づつテーブルに登録
							for (int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++) {
								DocGalleryInfo dGallery = m_aryGallery.get(nIndex);
								csDB.UpdateGalleryInfoTable(dGallery);
								csDB.UpdateImageInfoTable(dGallery.m_csGalleryImg);
							}
							// 途中でキャンセルの場合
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
			} else {
				// DBクラスで読み込み
				RDBShopapp csDB = new RDBShopapp();
				// The result becomes 0 as soon as the database opens, before any rows are read.
				// Each entry's image is then loaded by its item id with the fixed second argument
				// 12 and put back at the same index.
				if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
					// 処理成功
					nRet = 0;
					
					// ギャラリー情報リスト取得
					m_aryGallery = csDB.GetGalleryInfoTable(null, null);
					for (int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++) {
						DocGalleryInfo dGallery = m_aryGallery.get(nIndex);
						dGallery.m_csGalleryImg = csDB.GetOneImageData(dGallery.m_strItemID, 12);
						m_aryGallery.set(nIndex, dGallery);
					}
					
					// DBクローズ
					csDB.CloseDB();
				}
			}
			
			// 処理結果を返す
			return Integer.valueOf(nRet);
		}
		
		/**
		 * メソッド名 : onPostExecute
		 * 機能概要 : 非同期処理実行後メソッド
		 * @param result 戻り値
		 */
		@Override
		protected void onPostExecute(Integer result)
		{
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// 処理結果が正常 && 件数が０件より多い場合
			if ((result.intValue() == 0) && (m_aryGallery.size() > 0)) {
				// 画像情報リストに変換
				ArrayList<DocImageInfo> aryImage = new ArrayList<DocImageInfo>();
				for (int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++) {
					DocImageInfo dImage = m_aryGallery.get(nIndex).m_csGalleryImg;
					
					// 有効な画像の場合
					if ((dImage.m_nImageFlag != 0) && (dImage.m_strImageURLPath.length() > 0)) {
						aryImage.add(dImage);
					}
				}
				
				// ギャラリー表示画面へ
				RIntentManager.StartIntentModuleScrollViewGallery(m_csActivity, aryImage);
				
				// Finishing removes this loader screen, so back from the gallery does not land on
				// it.
				finish();
			} else {
				// Dismissing the error message finishes the activity.
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
		}
		
		/**
		 * メソッド名 : onCancelled
		 * 機能概要 : 開始メソッドでキャンセルがかかった場合
		 */
		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			m_csActivity.finish();
		}
	}
}
