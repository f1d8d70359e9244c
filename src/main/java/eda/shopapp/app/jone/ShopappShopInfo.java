/*
 * Shows a shop information screen built from the first shop entry. A background task loads the
 * entries in one of two ways. If the menu is marked for update and the device is online, it
 * fetches them from the server, parses the XML and rewrites the local database tables. Otherwise
 * it reads the entries and one image per item from that database. If the first entry is of type
 * "image", its picture is shown from a cached file or downloaded, then scaled to the window width.
 * Any other type opens its URL in a browser and closes the screen. Every touch is first passed to
 * the image view, then to a double-tap detector that zooms in.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RFileOperater;
import roukiru.RLib.ROtherIntent;
import roukiru.RLib.RPreferences;

public class ShopappShopInfo extends Activity
{
	private Activity       m_csActivity     = null;
	private DocMenuInfo	   m_dMenu          = null;
	private RPreferences   m_csRPre           = null;
	private int            m_nTemplateNo     = 0;
	private int            m_nAppID          = 0;
	private ArrayList<DocShopInfo> m_aryShopInfo = null;
	private AsnycGetShopInfo m_AsyncShop	 = null;
	/**
	 * Shared with each image download task; this class never locks on it itself.
	 */
	private Object         m_csObjLock       = new Object();
	private ProgressBar    m_pbProgress      = null;
	private RFileOperater m_csRFile          = null;
	private CustomImageView m_image          = null;
	private GestureDetector m_gestureDetector = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_info_main);
		
		m_csActivity   = this;
		m_csRFile      = new RFileOperater(this.getApplicationContext());
		m_csRPre     = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		Intent csIntent = this.getIntent();
		m_dMenu        = (DocMenuInfo)csIntent.getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		m_nTemplateNo  = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		// Integer.parseInt throws NumberFormatException if the app_id string resource is not a
		// plain integer.
		m_nAppID       = Integer.parseInt(m_csActivity.getString(R.string.app_id));
		m_pbProgress   = (ProgressBar)findViewById(R.id.pbShopInfo);
		LinearLayout llShopMain = (LinearLayout)findViewById(R.id.llShopInfoMain);
		// Kept hidden until onPostExecute has an image entry to show.
		llShopMain.setVisibility(LinearLayout.GONE);
		m_gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				boolean bResult = false;
				// With no image view yet, this returns false, so the double tap is not treated as
				// handled.
				if(m_image!= null){
					switch(e.getAction()){
					case MotionEvent.ACTION_DOWN:
						// Zooms to the maximum at the tapped point, then calls cutting on the
						// view.
						m_image.maxZoomTo((int)e.getX(), (int)e.getY());
						m_image.cutting();
						bResult = super.onDoubleTap(e);
						break;
					default:
						Log.i("Test", "Action Other.");
						bResult = true;
						break;
					}
				}
				return bResult;
			}
		});

		m_AsyncShop = new AsnycGetShopInfo();
		m_AsyncShop.execute();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		// The image view sees every event, even ones the gesture detector consumes next.
		if(m_image != null){
			m_image.onCustomTouchEvent(event);
		}
		// タッチ操作を横取りし、独自にタッチ操作処理
		if(m_gestureDetector.onTouchEvent(event)) return true;
		// 他は親に任す
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Returns false so touches that reach the activity itself are never reported as handled.
		return false;
	}

	public class AsnycGetShopInfo extends AsyncTask<Integer, Integer, Integer>{
		private static final int SUCCESS      = 0;	//正常時コード
		private static final int ERROR_CANCEL = -2;	//異常時コード
		private static final int ERROR_OTHER  = -1;	//異常時コード
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute(){
			// 処理するものが無ければダイアログを表示しない
			if(m_dMenu.m_bUpdate) {
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground( Integer... params ) {
			int nRet = ERROR_OTHER;
			
			if(isCancelled()){
				return new Integer(ERROR_CANCEL);
			}
			// Both conditions must hold. An update-flagged menu with no network falls through to
			// the database branch and shows whatever was stored before.
			if(m_dMenu.m_bUpdate == true && RDeviceManager.isNetWorkConnected(m_csActivity)) {
				//サーバーからショップ情報を取得
				InputStream isShopInfo = HttpRequest.PostGetShopInfo(m_nAppID);
				// Cancellation is checked between each slow step so a cancelled task stops before
				// touching the database.
				if(isCancelled()){
					return ERROR_CANCEL;
				}
				if(isShopInfo != null){
					RXmlParser RXml = new RXmlParser();
					
					//ダウンロードしたデータをXmlデータに変換
					m_aryShopInfo = RXml.GetShopXmlData(isShopInfo);
					if(isCancelled()){
						return new Integer(ERROR_CANCEL);
					}
					// A null parse result leaves nRet as ERROR_OTHER, which sends onPostExecute to
					// the error dialog.
					if(m_aryShopInfo != null){
						RDBShopapp csDB = new RDBShopapp();
						if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)){
							// All rows are deleted before reinsertion, so the shop table ends up
							// holding exactly the entries just parsed.
							csDB.DeleteAllShopTable();
							for(int nIndex = 0; nIndex < m_aryShopInfo.size(); nIndex++) {
								DocShopInfo dShop = m_aryShopInfo.get(nIndex);
								csDB.UpdateShopInfoTable(dShop);
								csDB.UpdateImageInfoTable(dShop.m_csShopInfoImg);
							}
							// A cancel here leaves the tables rewritten but skips the
							// last-modified update and leaves the update flag set, so the next
							// visit fetches again.
							if(isCancelled()){
								csDB.CloseDB();
								return new Integer(ERROR_CANCEL);
							}
							csDB.UpdateMenuInfoLastModified(m_dMenu);
							csDB.CloseDB();
							// Clearing the flag on the shared selected menu makes later visits
							// read from the database instead of the server.
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
						// SUCCESS is returned even if the database failed to open, because the
						// parsed entries are already held in memory.
						nRet = SUCCESS;
					}
				}
			}else{
				RDBShopapp csDB = new RDBShopapp();
				if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)){
					// Success here depends only on the database opening; an empty table still
					// counts and is handled as an error in onPostExecute.
					nRet = SUCCESS;
					//DBからＤＯＣを元にショップ情報を取得します
					m_aryShopInfo = csDB.GetShopInfoTable(null, null);
					//テーブルIDと、取得したい画像種類を元に、テーブルの画像情報を返します。
					for(int nIndex = 0; nIndex < m_aryShopInfo.size(); nIndex++) {
						DocShopInfo dShop = m_aryShopInfo.get(nIndex);
						// Replaces each entry's image data with the one stored for its item ID.
						dShop.m_csShopInfoImg = csDB.GetOneImageData(dShop.m_strItemID, 13);
						m_aryShopInfo.set(nIndex, dShop);
					}
					csDB.CloseDB();
				}
			}
			return new Integer(nRet);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A fresh image view is created on every completion, including the error case, before
			// any result is examined.
			m_image = CreateCustomImageView();
			// Only the first entry is displayed; an empty list is treated like a failure.
			if (result.intValue() == SUCCESS && m_aryShopInfo.size() > 0) {
				DocShopInfo dDoc = m_aryShopInfo.get(0);
				if(dDoc.m_strDispType.equals("image")){
					//画像ダウンロードの有無
					dDoc.m_csShopInfoImg.m_bIsDownload = AsyncDonwloadImg.IsImageDownload(m_csActivity, dDoc.m_csShopInfoImg);
					LinearLayout llShopMain = (LinearLayout)m_csActivity.findViewById(R.id.llShopInfoMain);
					llShopMain.setVisibility(LinearLayout.VISIBLE);
					llShopMain.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
					File csFile = new File(RShopappFile.GetFilePathImage(m_csActivity, dDoc.m_csShopInfoImg.m_strImageFileName));
					// The cached file is used only if it exists and no new download is required;
					// otherwise the image is downloaded.
					if(csFile.exists() && !dDoc.m_csShopInfoImg.m_bIsDownload){
						if(m_image != null){
							m_image.setVisibility(View.VISIBLE);
						}
						InputStream is = m_csRFile.GetInputStream(RShopappFile.GetFilePathImage(m_csActivity, dDoc.m_csShopInfoImg.m_strImageFileName));
						// BitmapFactory.decodeStream returns null for unreadable data, and that
						// null is handled below.
						Bitmap bmp = RDeviceManager.ResizeBmp(BitmapFactory.decodeStream(is), RDeviceManager.GetDeviceDisplayWidth(m_csActivity));
						try{
							if(is != null) is.close();
						}catch(Exception e){
							e.printStackTrace();
						}
						// An undecodable cached file is deleted and the image is downloaded again.
						if(bmp == null) {
							//画像をdrawableに読み込み
							m_pbProgress.setVisibility(ProgressBar.VISIBLE);
							csFile.delete();
							PostExecuteAsyncDownloadImg(dDoc);
						} else {
							m_image.setImageBitmap(bmp);
							SetCustomImageView();
							AddImageToLayout();
						}
					} else {
						m_pbProgress.setVisibility(ProgressBar.VISIBLE);
						PostExecuteAsyncDownloadImg(dDoc);
					}
				} else{
					// Any display type other than "image" opens the entry's URL in a browser and
					// closes this screen.
					ROtherIntent.ExecIntentBrowser(m_csActivity, dDoc.m_strURL);
					m_csActivity.finish();
				}
			} else {
				// Closing the error message also closes the screen.
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_csActivity.finish();
					}
				});
			}
		}
		
		@Override
		protected void onCancelled() {
			if(progressDialog !=null){
				progressDialog.dismiss();
			}
			// 前画面に戻る
			m_csActivity.finish();
		}
	}

	private CustomImageView CreateCustomImageView(){
		return new CustomImageView(this);
	}

	private void SetCustomImageView(){
		// The view's height is scaled by the ratio of window width to image width. For example, a
		// 1080-pixel window and a 540x300 image give a ratio of 2.0 and a height of 600.
		if(m_image != null){
			View wv = getWindow().getDecorView();
			int nWWidth = wv.getWidth();
			int nWHeight = wv.getHeight();
			int nIWidth  = m_image.getImageWidth();
			int nIHeight = m_image.getImageHeight();
			float fWindowOverImageWidth = (float) nWWidth / nIWidth;
			// 画像の大きさをCustomImageViewに設定
			m_image.setWidth(nWWidth);
			m_image.setHeight((int)(nIHeight * fWindowOverImageWidth));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			m_image.setLayoutParams(params);
			// The window height is only written to the log.
			System.out.println("CIVinShopappInfo getwidht():" + nWWidth + "  getheight():" + nWHeight);
		}
	}

	private void AddImageToLayout(){
		LinearLayout llParent = (LinearLayout)findViewById(R.id.llShopInfo);
		if(llParent != null){
			// The image view is placed in the llShopInfo layout, either right after a cached file
			// decodes or after a download ends.
			llParent.addView(m_image);
		}
	}

	///////////////////////////////////////////////
	//ダウンロード用処理
	/**
	 * 画像を非同期でダウンロードし、完了後にレイアウトへ表示
	 * @param  doc ショップ情報
	 */
	private void PostExecuteAsyncDownloadImg(DocShopInfo doc) {
		// The download task gets the same image view, lock and progress bar as this activity, and
		// fills the view itself.
		AsyncDonwloadImg asyncImg = new AsyncDonwloadImg(m_csActivity, doc.m_csShopInfoImg, m_image, m_csObjLock, null, m_pbProgress, null);
		asyncImg.setAsyncTaskCallback(new AsyncDonwloadImg.AsyncTaskCallback(){
			@Override
			public void onEndPostExecute(){
				SetCustomImageView();
				AddImageToLayout();
			}
		});
		asyncImg.execute();
	}	
}
