/*
 * Makes sure one image file is present locally and then shows it in an ImageView. The background
 * step holds the shared lock and downloads the file when it is missing or its version differs from
 * the stored record, then saves the version and clears the image's download flag. It returns 0
 * when a file should be usable (also when offline), -1 when the download fails, and -2 when
 * cancelled. onPostExecute hides the spinner, pings the optional Handler, decodes and scales the
 * file, hides the view and optional layout if that fails, and then runs the optional callback.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RFileOperater;

public class AsyncDonwloadImg extends AsyncTask<Integer, Integer, Integer> {
	
	/**
	 * 非同期タスク処理終了後に呼び出すメソッドの定義.
	 */
	interface AsyncTaskCallback {
	 
	    /**
	     * 非同期処理終了後に呼び出すメソッド.
	     */
	    public void onEndPostExecute();
	 
	}

	Activity m_csActivity = null;
	DocImageInfo m_dImg = null;
	ImageView m_ivImg = null;
	/**
	 * Must not be null: synchronizing on a null reference throws NullPointerException.
	 */
	Object m_csLockObject = null;
	ProgressBar m_csProgress = null;
	Handler m_hHandle = null;
	RelativeLayout m_Layout = null;
	
	// コールバックインスタンス
    AsyncTaskCallback m_iAsyncCallback = null;
	
	public AsyncDonwloadImg(Activity csActivity, DocImageInfo dImage, ImageView ivImg, Object csLockObject, Handler hHandle, ProgressBar pbProgress, RelativeLayout _Layout){
		m_csActivity = csActivity;
		m_dImg = dImage;
		m_ivImg = ivImg;
		m_csLockObject = csLockObject;
		m_csProgress = pbProgress;
		m_hHandle = hHandle;
		m_Layout = _Layout;
	}
		
	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {		
		int nRt = -1;
		boolean bRt = false;
		
		// キャンセルされていたら処理せず終了
		if(this.isCancelled()){
			return new Integer(-2);
		}
		
		if(RDeviceManager.isNetWorkConnected(m_csActivity)){
				if(this.isCancelled()){
					return -2;
				}
				// 同時にダウンロードできない
				synchronized(m_csLockObject){
					File csFile = new File(RShopappFile.GetFilePathImage(m_csActivity, m_dImg.m_strImageFileName));
					
					// The version check, which reads the database, runs only when the file already
					// exists.
					if(!csFile.exists() || IsImageDownload(m_csActivity, m_dImg)){
						String strImgUrl = HttpRequest.GetDownloadImgURL(m_dImg.m_strImageURLPath);
						if(csFile.exists()){
							// The old copy is removed before downloading, and a failed download
							// also deletes whatever was written, so a stale or partial file is not
							// kept.
							csFile.delete();
						}
						RFileOperater csRFile = new RFileOperater(m_csActivity);
						bRt = csRFile.CopyFileFromWeb(strImgUrl, RShopappFile.GetDirPathImage(m_csActivity), m_dImg.m_strImageFileName);
						// If the task is cancelled after the copy, the file stays but the version
						// record is not updated.
						if(this.isCancelled()){
							return -2;
						}
						if(bRt){
							RDBShopapp csDB = new RDBShopapp();
							csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6);
							csDB.UpdateImageVersion(m_dImg);
							// Clearing the flag on the shared DocImageInfo lets
							// Adapter_GalleryTile show the local file next time instead of
							// starting another download.
							m_dImg.m_bIsDownload = false;
							csDB.CloseDB();
							nRt = 0;
						}else if(csFile.exists()){
							csFile.delete();
						}
					}else if(csFile.exists()){
						nRt = 0;
					}
				}
		}else{
			// Offline, nothing is fetched and 0 is returned, so onPostExecute tries to show
			// whatever local file exists.
			nRt = 0;
		}
		return new Integer(nRt);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if(m_csProgress != null){
			m_csProgress.setVisibility(View.GONE);
		}
		if(result.intValue() == 0 && m_ivImg != null){			
			RFileOperater csRFile = new RFileOperater(m_csActivity);
			if(m_hHandle != null){
				Message message = new Message();
				m_hHandle.sendMessage(message);
			}
			
			m_ivImg.setVisibility(View.VISIBLE);
			
			// A width of 0 means the view is not laid out yet, so the else branch scales to the
			// display width instead.
			if(m_ivImg.getWidth() > 0){
				boolean bResult = true;
				Bitmap bmp = null;
				String strFilePath = RShopappFile.GetFilePathImage(m_csActivity, m_dImg.m_strImageFileName);
				FileInputStream is = null;

				if(strFilePath.length() == 0){
					bResult =  false;
				}

				if(bResult){
					is = csRFile.GetInputStream(strFilePath);
					if(is == null) bResult = false;
				}
				
				if(bResult){
					bmp = RDeviceManager.ResizeBmp(BitmapFactory.decodeStream(is), m_ivImg.getWidth());
					try{
						is.close();
					}catch(Exception e){
						e.printStackTrace();
					}
					if(bmp == null) bResult = false;
				}
				
				if(bResult){
					// The minimum size is set to the scaled bitmap so the view reserves room for
					// it.
					m_ivImg.setMinimumWidth(bmp.getWidth());
					m_ivImg.setMinimumHeight(bmp.getHeight());
					m_ivImg.setImageBitmap(bmp);
				}
				if(!bResult)
				{
					if(m_Layout != null)
					{
						m_Layout.setVisibility(View.GONE);
					}
					
					m_ivImg.setVisibility(View.GONE);
				}
				
			}else{
				String strFilePath = RShopappFile.GetFilePathImage(m_csActivity, m_dImg.m_strImageFileName);
				FileInputStream is = csRFile.GetInputStream(strFilePath);
				Bitmap bmp = RDeviceManager.ResizeBmp(BitmapFactory.decodeStream(is), RDeviceManager.GetDeviceDisplayWidth(m_csActivity));
				try{
					if(is != null) is.close();
				}catch(Exception e){
					e.printStackTrace();
				}
				// No bitmap (no local file) hides the image, and its layout, as above.
				if(bmp == null){
					if(m_Layout != null) m_Layout.setVisibility(View.GONE);
					m_ivImg.setVisibility(View.GONE);
				}
				m_ivImg.setImageBitmap(bmp);
			}
		}
		if(m_iAsyncCallback != null){
			m_iAsyncCallback.onEndPostExecute();
		}
		
	}
	
	/**
	 * 画像をダウンロードする必要があるか？
	 * @param csContext
	 * @param dImg
	 * @return true ダウンロードあり/false ダウンロードなし
	 */
	public static boolean IsImageDownload(Context csContext, DocImageInfo dImg){
		// Defaults to downloading: a null image or no stored record gives true. A stored version 3
		// with an incoming 3 gives false; 3 against 4 gives true.
		boolean bDownload = true;
		if(dImg != null){
			RDBShopapp csDB = new RDBShopapp();
			csDB.OpenDB(csContext.getApplicationContext(), "shopapp2.db", 6);
			DocImageInfo dOldImg = csDB.GetOneImageInfoTable(dImg.m_strItemID, dImg.m_strFileID);
			csDB.CloseDB();
			
			if(dOldImg != null){
				if(dImg.m_nImageVersion == dOldImg.m_nImageVersion){
					bDownload = false;
				}else{
					bDownload = true;
				}
			}
		}
		return bDownload;
	}
	
	 /**
     * 非同期処理終了時に実行するインタフェースを設定する.
     * 
     * @param callback
     */
    public void setAsyncTaskCallback(AsyncTaskCallback callback) {
        // The callback runs at the end of onPostExecute, so it must be set before the task
        // finishes; null turns it off.
        this.m_iAsyncCallback = callback;
    }

}
