/*
 * Fetches gallery entries in the background, then opens the scroll-view gallery with their
 * displayable images and closes itself; it sets no layout of its own. Online, it posts the app id,
 * parses the XML reply, replaces the stored gallery table with the parsed entries and their
 * images, and records the menu's last-modified time. Offline, it rebuilds the list from the local
 * database instead. The back key cancels the task, and both the error dialog and cancellation end
 * the activity.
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

public class Activity_HGallery extends Activity {
	private ArrayList<DocHGalleryInfo> m_aryGallery = null;
	private Activity m_csActivity = null;
	private int m_nAppID = 0;
	private DocMenuInfo m_dMenu = null;
	private AsnycGetGalleryInfo m_dGetGallery = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_csActivity = this;
		// The app_id string resource must hold a decimal integer, or parseInt throws and onCreate
		// fails.
		m_nAppID = Integer.parseInt(this.getApplicationContext().getString(R.string.app_id));
		m_dMenu = (DocMenuInfo)this.getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		
		// HTTP通信の実行
		m_dGetGallery = new AsnycGetGalleryInfo();
		m_dGetGallery.execute();
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	
	/**
	 * このActivityが終了する時にコールされる
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * イベント処理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtnCode;

		switch (keyCode) {
		// 戻るボタン
		case KeyEvent.KEYCODE_BACK:
			if(m_dGetGallery != null){
				// cancel(false) does not interrupt the worker; doInBackground polls isCancelled
				// between steps and returns -2, after which AsyncTask calls onCancelled instead of
				// onPostExecute, and onCancelled finishes the activity.
				m_dGetGallery.cancel(false);
			}
			rtnCode = super.onKeyDown(keyCode, event);
			break;
		default:
			rtnCode = super.onKeyDown(keyCode, event);
			break;
		}
		return rtnCode;
	}

	/**
	 * ギャラリー情報を非同期で取得する
	 * 
	 */
	public class AsnycGetGalleryInfo extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// The spinner appears only when the menu is marked for update; otherwise
			// progressDialog stays null, which both completion paths check.
			if(m_dMenu.m_bUpdate){
				// プログレスバーを表示する
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Result codes: 0 means data is ready, -1 means nothing was received or the offline
			// database could not be opened, and -2 means cancelled.
			int nRet = -1;
			InputStream isGallery = null;
			RXmlParser RXml= null;
			
			RDBShopapp csDB = null;
			
			// キャンセルされていたら処理せず終了
			if(this.isCancelled()){
				return new Integer(-2);
			}
			
			// ネットワークに接続されている場合
			if(RDeviceManager.isNetWorkConnected(m_csActivity)){
				isGallery = HttpRequest.PostGetHGalleryData(m_nAppID);
				if(this.isCancelled()){
					return -2;
				}
				
				if(isGallery != null){
					RXml = new RXmlParser();
					
					// m_aryGallery is written here on the worker thread and read in onPostExecute,
					// which AsyncTask runs after this method returns.
					m_aryGallery = RXml.GetHGalleryXmlData(isGallery);
					
					if(this.isCancelled()){
						return -2;
					}
					
					if(m_aryGallery != null){
						csDB = new RDBShopapp();
						if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
							// All gallery rows are deleted before the parsed entries are written,
							// so the table holds only the latest server list.
							csDB.DeleteAllHGalleryTable();
							
							for(int nIndex = 0; nIndex < m_aryGallery.size(); ++nIndex)
							{
								DocHGalleryInfo dGallery = m_aryGallery.get(nIndex);
								csDB.UpdateHGalleryInfoTable(dGallery);
								csDB.UpdateImageInfoTable(dGallery.m_csGalleryImg);
							}
							
							// Cancelling here leaves the table rewritten but the last-modified
							// time and the update flag unchanged.
							if(this.isCancelled()){
								csDB.CloseDB();
								return -2;
							}
							
							// 最終更新の変更
							csDB.UpdateMenuInfoLastModified(m_dMenu);
							csDB.CloseDB();
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
					}
					// 0 is returned whenever a reply stream arrived, even if parsing or the
					// database step failed; a null list still ends in the error dialog in
					// onPostExecute.
					nRet = 0;
				}
			}else{
				// ネットワークに接続されていない場合、DBから読み込む
				csDB = new RDBShopapp();
				if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
					m_aryGallery = csDB.GetHGalleryInfoTable(null, null);
					for(int nIndex = 0; nIndex < m_aryGallery.size(); ++nIndex)
					{
						DocHGalleryInfo dGallery = m_aryGallery.get(nIndex);
						dGallery.m_csGalleryImg = csDB.GetOneImageData(dGallery.m_strItemID, 13);
						m_aryGallery.set(nIndex, dGallery);
					}
					nRet = 0;
					csDB.CloseDB();
				}
			}
			return new Integer(nRet);
		}

		/**
		 * メインスレッド使って処理
		 */
		protected void onPostExecute(Integer result) {
			// プログレスバーを破棄
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if(result.intValue() == 0 && m_aryGallery != null && m_aryGallery.size() > 0){
				ArrayList<DocImageInfo> aryImage = new ArrayList<DocImageInfo>();
				for(int nIndex = 0; nIndex < m_aryGallery.size(); ++nIndex){
					DocImageInfo dImage = m_aryGallery.get(nIndex).m_csGalleryImg;
					// Only images with a nonzero flag and a non-empty URL path are passed on; for
					// example, five entries, two of them with flag 0, give three images.
					if(dImage.m_nImageFlag != 0 && dImage.m_strImageURLPath.length() > 0){
						aryImage.add(dImage);
					}
				}
				RIntentManager.StartIntentModuleScrollViewGallery(m_csActivity, aryImage);
				// Finishing after the start keeps this blank screen out of the back stack.
				m_csActivity.finish();
			}else{
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_csActivity.finish();
					}
				});
			}
			
		}
		
		/**
		 * キャンセルされたさいにコールされる
		 */
		protected void onCancelled() {
			// プログレスバーを破棄
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			m_csActivity.finish();
		}
		
	}//end inner-class
}
