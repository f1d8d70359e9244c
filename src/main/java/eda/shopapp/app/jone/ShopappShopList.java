/*
 * Shows one list for the menu entry passed in the intent. For the "map" module it lists shop names
 * and addresses; for every other module it lists content names. onCreate hides the list and starts
 * AsnycShopList, whose doInBackground fills either m_aryMapInfo or m_aryContent from the database
 * or the server. onPostExecute then builds the rows through SetShopList and DispContentList, or
 * shows an error dialog that closes the screen. Each row is tagged with its index into the array
 * it came from, so NextActivity can map a tap back to its record. The back key cancels the task,
 * and the cancel path finishes the activity.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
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
import java.util.Locale;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.ROtherIntent;
import roukiru.RLib.RPreferences;

/**
 * 店舗一覧（地図）とリンク一覧
 * map は店舗情報（スプラッシュが保存した map_info）、その他のモジュールはコンテンツ情報（content_info）を一覧にする
 */
public class ShopappShopList extends Activity {

	/** モジュールで使う自分自身Activity */
	private Activity m_csActivity = null;

	/** 店舗データ（map） */
	private ArrayList<DocMapInfo> m_aryMapInfo = null;

	/** コンテンツデータ（map 以外） */
	private ArrayList<DocContentInfo> m_aryContent = null;

	/** アプリID */
	private int m_nAppID = 0;

	/** コンテンツリストのインフレータ */
	private LayoutInflater m_inflater = null;

	/** メニュー情報 */
	private DocMenuInfo m_dMenu = null;

	/** プリファレンス */
	private RPreferences m_csRPre = null;

	/** テンプレートNo */
	private int m_nTemplateNo = 0;// DEFAULT

	/** 一覧取得の非同期処理 */
	private AsnycShopList m_asyncShopList = null;

	/** キャンセル値 */
	private static final int CANCELED_VALUE = -2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list_main);

		m_csActivity = this;
		m_aryMapInfo = new ArrayList<DocMapInfo>();
		m_aryContent = new ArrayList<DocContentInfo>();
		// The app_id string resource must hold a decimal integer, because parseInt throws
		// otherwise and the screen fails to start.
		m_nAppID = Integer.parseInt( m_csActivity.getString(R.string.app_id) );
		m_inflater = (LayoutInflater)m_csActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), MODE_PRIVATE);
		// m_dMenu is used everywhere below without a null check, so any caller must put the menu
		// info under this extra key.
		m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		// テンプレートNo取得
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		((LinearLayout)findViewById(R.id.llList)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tvModuleName)).setText( m_dMenu.m_strModuleName );

		// The task reference is kept so that onKeyDown can cancel the load; the list stays GONE
		// until SetShopList has rows to show.
		m_asyncShopList = new AsnycShopList();
		m_asyncShopList.execute();
	}

	/**
	 * 一覧を読み込む。map は DB の店舗情報、その他はサーバー（更新ありでネットワーク接続時）か DB のコンテンツ情報。
	 * 取得できれば 0、失敗は -1、キャンセルは CANCELED_VALUE。
	 */
	public class AsnycShopList extends AsyncTask<Integer, Integer, Integer> {

		/** プログレスダイアログ */
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// The spinner follows the update flag, not the module, so a "map" list flagged for
			// update shows it too even though it only reads the database.
			if( m_dMenu.m_bUpdate ){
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
				// Under AsyncTask, once cancel has been called onCancelled runs instead of
				// onPostExecute, so this value never reaches onPostExecute; returning early just
				// skips the work.
				return CANCELED_VALUE;
			}
			int nRet = -1;

			// Sources are chosen in this order: "map" always reads the shop table; otherwise the
			// update flag plus a live connection fetches from the server; anything else reads the
			// content rows stored for this module.
			if( m_dMenu.m_strModuleID.equals("map") ){
				// 店舗情報はスプラッシュがダウンロード済み
				RDBShopapp csDB = new RDBShopapp();
				if( csDB.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 6) ){
					// nRet becomes 0 as soon as the database opens, even if the table has no rows;
					// SetShopList turns an empty result into the error dialog later.
					nRet = 0;
					m_aryMapInfo = csDB.GetMapInfoTable(null, null);
					csDB.CloseDB();
				}
			} else if( m_dMenu.m_bUpdate && RDeviceManager.isNetWorkConnected(m_csActivity)){
				// サーバーから取得
				m_aryContent = new RXmlParser().GetContentXmlData( GetContentData() );
				// Success depends on the parse result, not on the database. If OpenDB fails below,
				// nRet is still 0, and the parsed list is shown without being stored and without
				// clearing the update flag.
				if( m_aryContent != null ){
					nRet = 0;
					RDBShopapp csDB = new RDBShopapp();
					if( csDB.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 6) ){

						// このモジュールのコンテンツを入れ替える
						csDB.DeleteAllContentTable( m_dMenu.m_strModuleID );
						for( int i = 0; i < m_aryContent.size(); i++ ){
							csDB.UpdateContentInfoTable( m_aryContent.get(i), m_dMenu.m_strModuleID );
						}

						// A cancel during the inserts leaves the new rows written but skips the
						// last-modified stamp and the flag clear, so the next opening fetches from
						// the server again.
						if( isCancelled() ){
							csDB.CloseDB();
							return CANCELED_VALUE;
						}

						csDB.UpdateMenuInfoLastModified(m_dMenu);
						csDB.CloseDB();
						// 次回からはローカルDBを読む
						ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
					}
				}
			} else {
				// ローカルから検索する
				RDBShopapp csDB = new RDBShopapp();
				if( csDB.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 6) ){
					nRet = 0;
					// sqlEscapeString quotes the ID, so module "link" yields the clause
					// content_module_id = 'link'.
					m_aryContent = csDB.GetContentInfoTable( "content_module_id = " + DatabaseUtils.sqlEscapeString( m_dMenu.m_strModuleID ), null );
					csDB.CloseDB();
				}
			}

			return nRet;
		}

		/**
		 * モジュールIDごとのコンテンツ取得
		 */
		private InputStream GetContentData() {
			// Each listed module ID has its own request, all keyed by the app ID. Any other ID
			// gets null, which is passed to the parser as is.
			String strModuleID = m_dMenu.m_strModuleID;
			if( strModuleID.equals("movie") ) return HttpRequest.PostGetMovieData( m_nAppID );
			if( strModuleID.equals("membership") ) return HttpRequest.PostGetMembershipData( m_nAppID );
			if( strModuleID.equals("phone") ) return HttpRequest.PostGetPhoneData( m_nAppID );
			if( strModuleID.equals("twitter") ) return HttpRequest.PostGetTwitterData( m_nAppID );
			if( strModuleID.equals("facebook") ) return HttpRequest.PostGetFacebookData( m_nAppID );
			if( strModuleID.equals("tabelog") ) return HttpRequest.PostGetTabelogData( m_nAppID );
			if( strModuleID.equals("link") ) return HttpRequest.PostGetOutLinkInfo( m_nAppID );
			if( strModuleID.equals("inquiry") ) return HttpRequest.PostGetInquiryInfo( m_nAppID );
			if( strModuleID.equals("site") ) return HttpRequest.PostGetSiteInfo( m_nAppID );
			if( strModuleID.equals("shopping") ) return HttpRequest.PostGetShoppingInfo( m_nAppID );
			if( strModuleID.equals("blog") ) return HttpRequest.PostGetBlogInfo( m_nAppID );
			if( strModuleID.equals("share") ) return HttpRequest.PostGetShareInfo( m_nAppID );
			return null;
		}

		/**
		 * 事後処理
		 */
		@Override
		protected void onPostExecute( Integer result ) {
			// The dialog only exists when onPreExecute created it, hence the null check.
			if (progressDialog != null) progressDialog.dismiss();
			// Since a cancelled task never gets here, the only other result is -1, which ends in
			// the error dialog.
			if(result == 0) {
				SetShopList();
			} else {
				setAlertDialogForFinish();
			}
		}

		/**
		 * 一覧表示。0件の場合はメッセージ
		 */
		private void SetShopList() {
			String[] strList;
			// strList mirrors the chosen array index for index, which DispContentList and
			// NextActivity rely on. Map rows hold two lines, a name line followed by an address
			// line.
			if( m_dMenu.m_strModuleID.equals("map") ){
				strList = new String[m_aryMapInfo.size()];
				for( int i = 0; i < m_aryMapInfo.size(); i++ ){
					strList[i] = m_aryMapInfo.get(i).m_strShopName + "\n" + m_aryMapInfo.get(i).m_strShopAddress;
				}
			} else {
				strList = new String[m_aryContent.size()];
				for( int i = 0; i < m_aryContent.size(); i++ ){
					strList[i] = m_aryContent.get(i).m_strName;
				}
			}

			// No rows, whether from an empty table or an empty server list, is handled like a
			// failure: the error dialog closes the screen.
			if( strList.length == 0 ){
				setAlertDialogForFinish();
				return;
			}
			((LinearLayout)m_csActivity.findViewById(R.id.llShopListMain)).setBackgroundColor( DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo) );
			((LinearLayout)m_csActivity.findViewById(R.id.llList)).setVisibility( View.VISIBLE );
			DispContentList(strList);
		}

		/**
		 * データがない場合、サーバーエラーの場合、アラートダイアログを出す
		 */
		private void setAlertDialogForFinish() {
			// The button handler calls finish, so pressing it always leaves this screen.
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
			// Runs after onKeyDown's cancel and closes the screen, so no half-built list is left
			// behind.
			if (progressDialog != null) progressDialog.dismiss();
			m_csActivity.finish();
		}

	}

	/**
	 * コンテンツリスト表示
	 * @param strList
	 */
	public void DispContentList(String[] strList){

		// Rows are appended to llContentList in array order, and nothing clears it first, so the
		// list is built once per load.
		for (int i = 0; i < strList.length; i++) {

			// コンテンツ項目をインフレートする
			View csView = m_inflater.inflate(R.layout.main_menu_item, null);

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
	 * 項目選択後の動作
	 * map は店舗への経路、phone は電話、movie は動画、その他はブラウザ
	 * @param nSelectIndex
	 */
	public void NextActivity( int nSelectIndex ){

		if( m_dMenu.m_strModuleID.equals("map") ){
			DocMapInfo dMap = m_aryMapInfo.get(nSelectIndex);
			// Locale.US forces a dot as the decimal separator whatever the device language. %f
			// prints six decimals, so 35.5 and 139.7 become daddr=35.500000,139.700000.
			ROtherIntent.ExecIntentBrowser( m_csActivity, String.format( Locale.US, "http://maps.google.com/maps?myl=saddr&daddr=%f,%f&dirflg=w", dMap.m_fLatitude, dMap.m_fLongitude) );
			return;
		}

		// The index comes from the row tag, so it always lies within the list that was shown.
		DocContentInfo dContent = m_aryContent.get(nSelectIndex);
		try {
			if( m_dMenu.m_strModuleID.equals("phone") ){
				startActivity( new Intent( Intent.ACTION_DIAL, Uri.parse("tel:" + dContent.m_strContent) ) );
			} else if( m_dMenu.m_strModuleID.equals("movie") ){
				Intent csIntent = new Intent(Intent.ACTION_VIEW);
				csIntent.setDataAndType( Uri.parse(dContent.m_strContent), "video/*" );
				startActivity( csIntent );
			} else {
				ROtherIntent.ExecIntentBrowser( m_csActivity, dContent.m_strContent );
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * キー押下時の処理（戻るキーで非同期処理をキャンセル）
	 */
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		// cancel(false) does not interrupt the background thread. It only makes isCancelled true,
		// which doInBackground checks at its start and after the inserts, and it routes the end of
		// the task to onCancelled. The key event still goes on to super.
		if( keyCode == KeyEvent.KEYCODE_BACK && m_asyncShopList != null ){
			m_asyncShopList.cancel(false);
		}
		return super.onKeyDown(keyCode, event);
	}

}
