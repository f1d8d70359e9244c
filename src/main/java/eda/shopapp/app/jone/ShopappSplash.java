/*
 * Shows a splash screen while it loads the shop's category and menu lists, then opens the main
 * menu with them. When online, a background task posts for the menu XML, parses it into the two
 * shared lists, counts menus per category, and syncs the local database. Before writing, it
 * compares the new menus with the saved ones, so unchanged menus are marked as not updated and
 * vanished ones are deleted. When offline, the lists are read from the database instead. A 100 ms
 * timer polls until the task has finished and about two seconds have passed, then starts the main
 * menu unless both lists came back empty.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RLogCat;
import roukiru.RLib.RTime;

public class ShopappSplash extends Activity {
	
	private Activity m_csActivity = null;
	
	/**
	 * Counts 100 ms timer ticks, so 20 ticks is about two seconds of minimum splash time.
	 */
	private int m_nTickCnt = 0;
	private Timer m_csTimer = null;
	
	private int m_nAppID = 0;
	
	/**
	 * Still null when the timer is scheduled, which is why the timer checks it for null.
	 */
	private AsnycGetMenuInfo m_asyncGetMenu = null;
	
	/**
	 * These lists are filled by the parser on the background thread, or replaced by database
	 * contents offline, and are read by the timer thread when launching the main menu.
	 */
	private ArrayList<DocCategoryInfo> m_aryCategory = null;
	private ArrayList<DocMenuInfo> m_aryMenuInfo = null;
	
	/**
	 * Set on the UI thread in onPostExecute when nothing was loaded, so the timer ends without
	 * opening the main menu.
	 */
	private boolean m_bFailed = false;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		m_csActivity = this;
		
		// The app_id resource must be a decimal integer, otherwise parseInt throws and onCreate
		// fails.
		m_nAppID = Integer.parseInt(this.getApplicationContext().getString(R.string.app_id));
		
		m_aryCategory = new ArrayList<DocCategoryInfo>();
		m_aryMenuInfo = new ArrayList<DocMenuInfo>();
		
		ResourceManager.GetInstance().Initialize(m_csActivity.getApplicationContext());
		
		//2秒ぐらいは停止
		m_csTimer = new Timer(false);
		m_csTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				m_nTickCnt++;
				
				// Example: if loading ends at tick 5, the launch waits until tick 21 (about 2.1
				// s). If loading takes 3 s, the launch happens on the first tick after it
				// finishes.
				if ( ( m_asyncGetMenu != null && m_asyncGetMenu.getStatus() == AsyncTask.Status.FINISHED) && (m_nTickCnt > 20)) {//20:2s 10:1s
					//キャンセル
					m_csTimer.cancel();
					if (!m_bFailed) {
						RIntentManager.StartIntentMainMenu(m_csActivity, m_aryCategory, m_aryMenuInfo);
						finish();
					}
				}
			}
			
		}, 100, 100);
		
		m_asyncGetMenu = new AsnycGetMenuInfo();
		m_asyncGetMenu.execute();
	}
	
	/*****
	 * Name:SetCategoryCount
	 * Description:カテゴリの数を設定する
	 * @param aryCategory
	 * @param aryMenuInfo
	 */
	public void SetCategoryCount(ArrayList<DocCategoryInfo> aryCategory,
			ArrayList<DocMenuInfo> aryMenuInfo) {
		
		// Example: a category with menus "map", "pamphlettag" and one other gets count 1 if only
		// "map" passes IsMoudleExsit. "pamphlettag" is never counted.
		for( int nIndex = 0; nIndex < aryCategory.size(); nIndex++)
		{
			DocCategoryInfo dCategory = aryCategory.get(nIndex);
			int nCount = 0;
			
			for ( int nIndex2 = 0; nIndex2 < aryMenuInfo.size(); nIndex2++) {
				DocMenuInfo dMenu = aryMenuInfo.get(nIndex2);
				
				if (dMenu.m_strModuleID.equals("pamphlettag")) continue;
				
				if ( dMenu.m_strCategoryID.equals(dCategory.m_strItemID) ) {
					if (DefShopapp.IsMoudleExsit(dMenu.m_strModuleID)) {
						nCount++;
					}
				}
			}
			
			dCategory.m_nCategoryCount = nCount;
			aryCategory.set(nIndex, dCategory);
		}
		
	}
	
	/**
	 * Matches each new menu to the first old menu with the same category ID and module ID.
	 * m_bUpdate is cleared only when both last-modified times are equal, and unmatched menus keep
	 * their parsed flag. If either list is null, nothing changes.
	 */
	public void SetUpdateFlag(ArrayList<DocMenuInfo> aryMenu, ArrayList<DocMenuInfo> aryOldMenu) {
		if ( ( aryMenu == null) || 
			 ( aryOldMenu == null)) return;
		
		for( int nNewIndex = 0; nNewIndex < aryMenu.size(); nNewIndex++) {
			DocMenuInfo dNew = aryMenu.get(nNewIndex);
			
			for( int nOldIndex = 0; nOldIndex < aryOldMenu.size(); nOldIndex++) {
				DocMenuInfo dOld = aryOldMenu.get(nOldIndex);
				if ( dNew.m_strCategoryID.equals(dOld.m_strCategoryID) &&
					 dNew.m_strModuleID.equals(dOld.m_strModuleID)) {
					
					// A failure while building the log line is only printed, and the comparison
					// still runs.
					try {
						RLogCat.OutputLogToError("", String.format("ModuleName(%s) New(%s) Old(%s)", dNew.m_strModuleID, 
								RTime.GetStrDate(dNew.m_csLastModified.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
								RTime.GetStrDate(dOld.m_csLastModified.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					//前回の最終更新が等しければ更新していない
					if (dNew.m_csLastModified.compareTo(dOld.m_csLastModified) == 0) {
						dNew.m_bUpdate = false;
					}
					
					break;
				}
			}
			
			aryMenu.set(nNewIndex, dNew);
		}
	}
	
	/**
	 * Deletes each saved menu whose category ID and module ID pair is absent from the new list. A
	 * null list skips all deletions.
	 */
	public void DeleteMenuInfo(RDBShopapp Rdb, ArrayList<DocMenuInfo> aryNewMenu, ArrayList<DocMenuInfo> aryOldMenu) {
		
		if (( aryNewMenu == null) ||
			( aryOldMenu == null)) return;
		
		for( int nOldIndex = 0; nOldIndex < aryOldMenu.size(); nOldIndex++) {
			DocMenuInfo dOld = aryOldMenu.get(nOldIndex);
			boolean bExsit = false;
			
			for ( int nNewIndex = 0; nNewIndex < aryNewMenu.size(); nNewIndex++ ) {
				DocMenuInfo dNew = aryNewMenu.get(nNewIndex);
				if ( dNew.m_strCategoryID.equals(dOld.m_strCategoryID) &&
				dNew.m_strModuleID.equals(dOld.m_strModuleID)) {
					bExsit = true;
					break;
				}
				
			}
			
			if ( bExsit == false) {//新しいデータに含まれないので削除
				Rdb.DeleteMenuTable(dOld);
			}
		}
	}
	
	
	public void onDestroy() {
		super.onDestroy();
		
		if ( m_asyncGetMenu != null) {
			// cancel(false) does not interrupt a running request. doInBackground stops only at its
			// isCancelled checks.
			m_asyncGetMenu.cancel(false);
		}
		
		if ( m_csTimer != null) {
			m_csTimer.cancel();
			m_csTimer = null;
		}
	}
	
	public class AsnycGetMenuInfo extends AsyncTask<Integer,Void,Integer>
	{
		@Override
	 	protected void onPreExecute()
		{
		}
		
	    @Override
		protected Integer doInBackground(Integer... params)
	    {
	    	// Returns -2 when cancelled, -1 by default and 0 after a successful parse.
	    	// onPostExecute ignores this value.
	    	if (isCancelled()) return -2;
	    	int nRet = -1;
	    	
	    	//ネットワーク接続できるかしらべる
	    	if ( RDeviceManager.isNetWorkConnected(m_csActivity) ) {	    		
		    	//メニューを取得
		    	InputStream isMenuXml = HttpRequest.PostGetMenuData(m_nAppID);
		    	if (isCancelled()) return -2;
		    	
		    	if ( isMenuXml != null) {
		    		//xmlをパースする
		    		RXmlParser RXml = new RXmlParser();
		    		
		    		// The parser appends into the shared lists, which onCreate created empty.
		    		if( RXml.GetMenuXmlData(m_csActivity, isMenuXml, m_aryCategory, m_aryMenuInfo) ) {
		    			nRet = 0;
		    			
		    			SetCategoryCount(m_aryCategory, m_aryMenuInfo);
		    			
		    			//DBに保存する
			    		if (isCancelled()) return -2;
			    		RDBShopapp csDB = new RDBShopapp();
			    		
			    		// Every open uses the same name and version 6, so the three calls must
			    		// change together.
			    		if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
			    			
			    			//-----
			    			//前のデータを取得しておいて、差分があるかどうかをチェックする
			    			//-----
			    			ArrayList<DocMenuInfo> aryOldMenuInfo = csDB.GetMenuInfoTable(null, null);
			    			SetUpdateFlag(m_aryMenuInfo, aryOldMenuInfo);
			    			
			    			//全カテゴリーを一旦削除
			    			csDB.DeleteAllCategoryTable();
			    			
			    			//DBに新しいデータがないものは削除する
			    			DeleteMenuInfo(csDB, m_aryMenuInfo, aryOldMenuInfo);
			    			
			    			for( int nIndex = 0; nIndex < m_aryMenuInfo.size(); nIndex++) {
			    				csDB.UpdateMenuInfoTable(m_aryMenuInfo.get(nIndex));
			    			}
			    			
			    			for (int nIndex = 0; nIndex < m_aryCategory.size(); nIndex++) {
			    				csDB.UpdateCategoryInfoTable(m_aryCategory.get(nIndex));
			    			}
			    			
			    			//地図メニューが更新された場合も、マップデータを再ダウンロードする
			    			DocMenuInfo dMapMenu = null;
			    			for( int nIndex = 0; nIndex < m_aryMenuInfo.size(); nIndex++) {
			    				if (m_aryMenuInfo.get(nIndex).m_strModuleID.equals("map")) {
			    					dMapMenu = m_aryMenuInfo.get(nIndex);
			    					break;
			    				}
			    			}
			    			
			    			
			    			//マップ情報は取得していなければ取得する
			    			if (dMapMenu != null) {
			    				ArrayList<DocMapInfo> aryMapInfo = csDB.GetMapInfoTable(null, null);
				    			
				    			// The map download starts when no map rows are saved or the map
				    			// menu changed. The splash timer does not wait for it, and
				    			// onDestroy does not cancel it.
				    			if ( ( aryMapInfo.size() == 0 ) || dMapMenu.m_bUpdate) {
				        			AsnycGetMapInfo asyncMap = new AsnycGetMapInfo();
				        			asyncMap.execute();
				        		}
			    			}
			    			
			    			csDB.CloseDB();
			    		}
		    			
		    		}
		    		
		    		if (isCancelled()) return -2;
		    		
		    	}
		    	
	    	}
	    	else
	    	{
	    		//ネット接続に失敗した場合は保存されているデータを取得する
	    		RDBShopapp csDB = new RDBShopapp();
	    		if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
	    			// Offline, the lists are swapped for database contents, and nRet stays -1.
	    			m_aryMenuInfo = csDB.GetMenuInfoTable(null, null);
	    			m_aryCategory = csDB.GetCategoryInfoTable(null, null);
	    			
	    			SetCategoryCount(m_aryCategory, m_aryMenuInfo);
	    			
	    			csDB.CloseDB();
	    		}
	    	}
	    	
	        return new Integer(nRet);
	    }
	    
	    @Override
	    protected void onPostExecute(Integer result) {
	    	// Failure is declared only when both lists are empty. Tapping the dialog button closes
	    	// the splash.
	    	if ( ( m_aryMenuInfo.size() <= 0 ) && ( m_aryCategory.size() <= 0) ) {
	    		//カテゴリー、メニュー０が存在しない場合は本アプリでは対応不可
	    		m_bFailed = true;
	    		RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), 
	    				new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
	    	}
	    }
	    
	}
	
	
	/**
	 * Fetches the map XML, clears the map table, then writes every parsed row.
	 */
	public class AsnycGetMapInfo extends AsyncTask<Integer,Void,Integer>
	{
		@Override
	 	protected void onPreExecute()
		{
		}
		
	    @Override
		protected Integer doInBackground(Integer... params)
	    {
	    	if (isCancelled()) return -2;
	    	int nRet = -1;
	    	
	    	//ネットワーク接続できるかしらべる
	    	if ( RDeviceManager.isNetWorkConnected(m_csActivity) ) {	    		
		    	//マップ情報を取得
	    		InputStream isInputStream = HttpRequest.PostGetMapData(m_nAppID);
		    	
		    	if (isCancelled()) return -2;
		    	
		    	if ( isInputStream != null) {
		    		//マップデータをパースする
		    		RXmlParser RXml = new RXmlParser();
		    		ArrayList<DocMapInfo> aryMapInfo = RXml.GetMapXmlData(isInputStream);
		    		
		    		//DBに保存
		    		RDBShopapp csDB = new RDBShopapp();
		    		if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
		    			
		    			//一旦削除
		    			csDB.DeleteAllMapTable();
		    			
		    			//DB保存
		    			for ( int nIndex = 0; nIndex < aryMapInfo.size(); nIndex++) {
		    				DocMapInfo dMap = aryMapInfo.get(nIndex);
		    				
		    				csDB.UpdateMapInfoTable(dMap);
		    			}
		    			
		    			// Rows already written stay in the table when cancellation is seen here.
		    			if (isCancelled()) {
		    				csDB.CloseDB();
		    				return -2;
		    			}
		    			
		    			csDB.CloseDB();
		    		}
		    		
		    	}
		    	
	    	}
	    	
	        return new Integer(nRet);
	    }
	    
	    @Override
	    protected void onPostExecute(Integer result) {
	    	
	    }
	}
}
