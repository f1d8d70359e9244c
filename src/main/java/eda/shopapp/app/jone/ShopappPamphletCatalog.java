/*
 * Loads the list of catalog tags in a background task, then either opens the pamphlet module
 * directly or lets the user pick a tag. When the menu's update flag is set and the network is up,
 * the tags come from the server, are written to the local database, and the main menu's update
 * flag is cleared. Otherwise they are read back from the database together with their thumbnails.
 * The chosen row's item ID goes into the static selectedItemID before the pamphlet module starts,
 * and the back key cancels the load.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

/**
 * カタログ選択用リスト
 */
public class ShopappPamphletCatalog extends Activity {

	/** モジュールで使う自分自身Activity */
	private Activity m_csActivity = null;
	
	/** 選択されたタグの商品項目ID */
	public static String selectedItemID = null;
	
	/** カタログデータ */
	private ArrayList<DocPamphletCatalog> m_aryPamphletCatalog = null;
	
	/** アプリID */
	private int m_nAppID = 0;
	
	/** コンテンツリストのインフレータ */
	private LayoutInflater m_inflater = null;
	
	/** カタログ選択用リストのメニュー情報 */
	private DocMenuInfo m_dPamphletCatalogMenu = null;
	
	/** パンフレットのメニュー情報 */
	private DocMenuInfo m_dPamphletMenu = null;
	
	/** プリファレンス */
	private RPreferences m_csRPre = null;
	
	/** タグ一覧の商品項目IDのリスト */
	public static String[] strItemIDList = null;
	
	/** テンプレートNo */
	private int m_nTemplateNo = 0;// DEFAULT
	
	/** カタログ取得の非同期処理 */
	private AsnycPamphletCatalog m_asyncPamphletCatalog = null;
		
	/** キャンセル値 */
	private static final int CANCELED_VALUE = -2;
	
	/**
	 * Reads the app ID, the preferences and both menu entries from the intent, then starts the
	 * task. The list layout stays hidden until the task finds more than one tag. The catalog menu
	 * extra must be present, since its module name is read here and its update flag is read in the
	 * task.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list_main);
		
		m_csActivity = this;
		m_aryPamphletCatalog = new ArrayList<DocPamphletCatalog>();
		m_nAppID = Integer.parseInt( m_csActivity.getString(R.string.app_id) );
		m_inflater = (LayoutInflater)m_csActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), MODE_PRIVATE);
		m_dPamphletCatalogMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_PAMPHLET_CATALOG_MENU));
		m_dPamphletMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_PAMPHLET_MENU));

		// テンプレートNo取得
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		
		((LinearLayout)findViewById(R.id.llList)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tvModuleName)).setText( m_dPamphletCatalogMenu.m_strModuleName );
		
		m_asyncPamphletCatalog = new AsnycPamphletCatalog(); 
		m_asyncPamphletCatalog.execute();
	}
	
	/**
	 * Result codes: 0 means m_aryPamphletCatalog is ready, -1 means the server list was null or
	 * the database could not be opened, and CANCELED_VALUE (-2) marks an early stop. AsyncTask
	 * sends a cancelled task to onCancelled instead of onPostExecute.
	 */
	public class AsnycPamphletCatalog extends AsyncTask<Integer, Integer, Integer> {
		
		/** プログレスダイアログ */
		private ProgressDialog progressDialog = null;
		
		/**
		 * 事前処理
		 */
		@Override
		protected void onPreExecute() {
			// The spinner appears only when the update flag is set. A set flag with no network
			// still falls back to the local read while the spinner shows.
			if( m_dPamphletCatalogMenu.m_bUpdate ){
				
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			
			// キャンセルされた場合
			if(isCancelled()) {
				return CANCELED_VALUE;
			}
			int nRet = -1;
			
			// The server path needs both the flag and a live connection, so an offline device
			// still sees the last stored tags.
			if( m_dPamphletCatalogMenu.m_bUpdate && RDeviceManager.isNetWorkConnected(m_csActivity)){
				// サーバーから取得
				m_aryPamphletCatalog = GetPamphletTagData();
				if( m_aryPamphletCatalog != null ){
					// Success is set as soon as the server list arrives, before the database
					// opens. A failed OpenDB therefore still shows the fetched tags, but the
					// table, the menu timestamp and strItemIDList are left unchanged.
					nRet = 0;
					RDBShopapp csDB = new RDBShopapp();
					if( csDB.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 6) ){
						
						// 現在のカタログタグのテーブルをすべて削除する
						csDB.DeleteAllPamphletCatalogTable();
						
						setServerData( csDB );
						
						// cancel(false) does not stop this thread, so cancellation is checked here
						// after the rewrite. Returning early skips the timestamp update and keeps
						// the main menu's flag set, so the next visit fetches again.
						if( isCancelled() ){
							csDB.CloseDB();
							return CANCELED_VALUE;
						}
						
						csDB.UpdateMenuInfoLastModified(m_dPamphletCatalogMenu);
						csDB.CloseDB();
						ShopappMainMenu.mPamphletCatalogMenu.m_bUpdate = false;
					}
				}
			} else {
				// ローカルから検索する
				RDBShopapp csDB = new RDBShopapp();
				if( csDB.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 6) ){
					nRet = 0;
					setLocalData(csDB);
				}
			}
			
			return nRet;
		}

		/**
		 * XMLよりカタログデータを取得
		 * @return
		 */
		private ArrayList<DocPamphletCatalog> GetPamphletTagData() {
			
			// The parsed answer is stored in the shared field as well as returned. A null list
			// sends doInBackground down the -1 path.
			InputStream inputstream = HttpRequest.PostGetPamphletInfo( m_nAppID, "pamphlettag");
			RXmlParser RXmlTag = new RXmlParser();
			m_aryPamphletCatalog = RXmlTag.GetPamphletTagXmlData( inputstream );
			
			return m_aryPamphletCatalog;
		}
		
		/**
		 * サーバーデータをDBにセットする
		 */
		private void setServerData( RDBShopapp csDB ){
			
			//現在のカタログタグテーブルを削除
			csDB.DeleteAllPamphletCatalogTable();
			
			// The ID array is rebuilt at the list's size, so index i in strItemIDList matches row
			// i of m_aryPamphletCatalog.
			ShopappPamphletCatalog.strItemIDList = new String[m_aryPamphletCatalog.size()];
			
			// カタログテーブル更新
			for( int i = 0; i < m_aryPamphletCatalog.size(); i++ ){
				
				DocPamphletCatalog dPamphletCatalog = m_aryPamphletCatalog.get(i);
				ShopappPamphletCatalog.strItemIDList[i] = m_aryPamphletCatalog.get(i).m_strItemID;
				csDB.UpdatePamphletCatalogTable(dPamphletCatalog);
				
				// 画像の追加
				if( dPamphletCatalog.m_csThmubImg.m_strImageURLPath.length() > 0 && dPamphletCatalog.m_csThmubImg.m_strFileID.length() > 0 ){
					csDB.UpdateImageInfoTable( dPamphletCatalog.m_csThmubImg );
				}
			}
		}
		
		/**
		 * ローカルしかない場合、ローカルDBからカタログデータを取得
		 */
		private void setLocalData( RDBShopapp csDB ){
			
			m_aryPamphletCatalog = csDB.GetPamphletCatalogTable(null, null);
			ShopappPamphletCatalog.strItemIDList = new String[m_aryPamphletCatalog.size()];
			for( int i = 0; i < m_aryPamphletCatalog.size(); i++ ){
				DocPamphletCatalog dPamphletCatalog = m_aryPamphletCatalog.get(i);
				ShopappPamphletCatalog.strItemIDList[i] = m_aryPamphletCatalog.get(i).m_strItemID;
				
				// サムネール画像
				dPamphletCatalog.m_csThmubImg = csDB.GetOneImageData(dPamphletCatalog.m_strItemID, 15);
			}
			// This path closes the database here; on the server path, doInBackground closes it
			// instead.
			csDB.CloseDB();
		}
		
		/**
		 * 事後処理
		 */
		@Override
		protected void onPostExecute( Integer result ) {
			if (progressDialog != null) progressDialog.dismiss();
			if(result == 0) {
				setPamphletCatalog();
			} else  {
				setAlertDialogForFinish();
			}
		}

		/**
		 * 1件の場合はパンフレットへ
		 * 2件以上の場合はタグをリスト選択
		 * 0件の場合はメッセージ
		 */
		private void setPamphletCatalog() {
		
			// With exactly one tag, row 0 is chosen and this Activity finishes, so back skips past
			// it. With no tags, the error message is shown and the screen closes on OK.
			if( m_aryPamphletCatalog.size() == 1 ){
	        	// 次の画面へ遷移
	        	NextActivity(0);
				finish();
			} else if( m_aryPamphletCatalog.size() > 1 ){
				setMultiItem();
			} else {
				setAlertDialog();
			}
		}

		/**
		 * タグ選択リストを表示
		 */
		private void setMultiItem() {
			((LinearLayout)m_csActivity.findViewById(R.id.llShopListMain)).setBackgroundColor( DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo) );
			((LinearLayout)m_csActivity.findViewById(R.id.llList)).setVisibility( View.VISIBLE );
			
			// Labels are copied in list order, so each position in DispContentList equals a row
			// index in m_aryPamphletCatalog.
			String[] tagList = new String[m_aryPamphletCatalog.size()];
			for( int i = 0; i < m_aryPamphletCatalog.size(); i++ ){
				tagList[i] = m_aryPamphletCatalog.get(i).m_strTag;
			}
			DispContentList(tagList);
		}
		
		/**
		 * カタログデータがない場合、アラートダイアログを出す
		 */
		private void setAlertDialog() {
			RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							finish();
						}
					});
		}

		/**
		 * サーバーエラーの場合、アラートダイアログを出す
		 */
		private void setAlertDialogForFinish() {
			RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}
		
		@Override
		protected void onCancelled() {
			// The spinner is dismissed here because onPostExecute does not run for a cancelled
			// task.
			if (progressDialog != null) progressDialog.dismiss();
			m_csActivity.finish();
		}
		
	}
	
	/**
	 * コンテンツリスト表示
	 * @param strList
	 */
	public void DispContentList(String[] strList){
			
		// Each row stores its position i as its tag, and the click handler reads it back to pick
		// that row. The background depends on the total count and the 1-based position; for
		// example, three tags give (3,1), (3,2) and (3,3).
		for (int i = 0; i < strList.length; i++) {

			// コンテンツ項目をインフレートする
			View csView = m_inflater.inflate(R.layout.main_menu_item, null);
			
			// タテメニュー
			((LinearLayout)csView.findViewById(R.id.llMenuItem)).setTag(i);
			((LinearLayout)csView.findViewById(R.id.llMenuItem)).setBackgroundResource( ShopappMainMenu.GetModuleBackgroundResorceID(strList.length, i + 1) );
			((LinearLayout)csView.findViewById(R.id.llMenuItem)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NextActivity( (Integer)v.getTag() );
				}
			});
			
			((ImageView)csView.findViewById(R.id.ivMenuIcon)).setVisibility( View.GONE );
			((TextView) csView.findViewById(R.id.tvMenuName)).setText(strList[i]);
			((TextView) csView.findViewById(R.id.tvMenuName)).setTextColor( DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo) );
			((LinearLayout)findViewById(R.id.llContentList)).addView(csView);
		}

	}
	
	/**
	 * カタログ選択後の動作
	 * @param nSelectIndex
	 */
	public void NextActivity( int nSelectIndex ){
		
		// タグ一覧から商品項目IDの値セット
		setSelectedItemID( nSelectIndex );
        
        /** Intent 作成 パンフレットモジュール*/
		try {
			// selectedItemID already holds the choice when the module starts. If no Activity
			// matches, the error is only logged and this screen stays open.
			RIntentManager.StartIntentModulePamphlet( m_csActivity, m_dPamphletMenu );
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * タグ選択のリストの商品項目IDタグ値セット
	 * @param nSelectIndex リストインデックス（選択したタグボタンID）
	 */
	private void setSelectedItemID( int nSelectIndex ){
		// nSelectIndex is a row of m_aryPamphletCatalog, the list this screen shows. It is read
		// there because strItemIDList stays unset when the DB could not be opened.
		ShopappPamphletCatalog.selectedItemID = m_aryPamphletCatalog.get(nSelectIndex).m_strItemID;
	}
	
	/**
	 * キー押下時の処理（戻るキーで非同期処理をキャンセル）
	 */
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		
		boolean bRetFlag = false;
		
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:	// 戻るキー
				if( m_asyncPamphletCatalog != null ){
					// cancel(false) only flags the task. doInBackground notices at its checks, and
					// onCancelled then dismisses the spinner and finishes.
					m_asyncPamphletCatalog.cancel(false);
				}
				bRetFlag = super.onKeyDown(keyCode, event);
				break;
				
			default:
				bRetFlag = super.onKeyDown(keyCode, event);
				break;
		}

		return bRetFlag;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
