/*
 * Picks one of four tables from the catalog mode flag and the module ID, refills that table from
 * the server or reads it back, and lists its rows with thumbnails. AsnycGetSyukinInfo does all
 * loading off the main thread into m_aryStaffCatalog. The routing helpers DeleteAllTable,
 * UpdateTable, GetThumbKind and GetStaffCatalogData branch in the same order, so writes and reads
 * hit the same table. Even after a server fetch, the list shown is read back from the database,
 * which attaches thumbnails and gallery images by item ID and image kind. AdapterSyukinIchiran
 * then binds each row and starts an image download per thumbnail, all sharing m_csObjLock.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

/**
 * The staff list (catalog mode flag 0: staff and staff2, one table syukin_info, with working hours) and the catalog
 * lists (flag 1: catalog2, catalog3, catalog4, each in its own table, without hours). Loaded from the server when
 * the menu is flagged for update and the device is online, otherwise from the database. A tap on an entry with
 * images shown opens them in the gallery carousel. No entries, or a failure, shows an error and closes.
 */
public class ShopappStaffCatalog extends Activity {

	private ListView m_lvSyukin = null;								//	一覧ビュー
	private ArrayList<DocStaffCatalogInfo> m_aryStaffCatalog = null;	//	スタッフ・カタログ情報リスト
	private AdapterSyukinIchiran m_adapIchiran = null;				//	アダプター
	private Activity m_csActivity = null;							//	親アクティビティ
	private int m_nAppID = 0;										//	アプリID
	/**
	 * This single lock object is handed to every AsyncDonwloadImg that the adapter starts.
	 */
	private Object m_csObjLock = new Object();						//	画像ダウンロード用ロック

	private DocMenuInfo m_dMenu = null;								//	メニュードキュメント
	private int m_nCatalogFlag = 0;									//	0:スタッフ 1:カタログ
	private AsnycGetSyukinInfo m_AsyncSyukin = null;					//	一覧取得用非同期処理
	private RPreferences m_csRPre = null;							//	プリファレンス
	private int m_nTemplateNo = 0;									//	テンプレート番号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.syukin_main);

		m_csActivity = this;

		m_aryStaffCatalog = new ArrayList<DocStaffCatalogInfo>();

		m_nAppID = Integer.parseInt(m_csActivity.getString(R.string.app_id));

		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);

		// 前画面のインテント情報取得
		m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		// The default of 0 means a caller that omits the flag gets the staff list.
		m_nCatalogFlag = getIntent().getIntExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_CATALOG_MODE_FLAG), 0);
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		//背景色をテンプレート色味にする
		LinearLayout llSyukin = (LinearLayout)findViewById(R.id.llStaffCatalog);
		llSyukin.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo));

		// 一覧取得
		m_AsyncSyukin = new AsnycGetSyukinInfo();
		m_AsyncSyukin.execute();
	}

	//アダプタ
	public class AdapterSyukinIchiran extends ArrayAdapter<DocStaffCatalogInfo> {

		private LayoutInflater m_inflater = null;

		/**
		 * The inflater comes from the context passed in, which onPostExecute supplies as the
		 * application context.
		 */
		public AdapterSyukinIchiran(Context context, int textViewResourceId, ArrayList<DocStaffCatalogInfo> objects) {
			super(context, textViewResourceId, objects);
			m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder csViewHolder = null;
			// Row views are recycled. A new view gets a ViewHolder stored in its tag, and a reused
			// view hands its holder back, so the findViewById lookups run once per row view.
			if (convertView == null) {
				convertView = m_inflater.inflate(R.layout.syukin_ichiran_row, null);

				csViewHolder = new ViewHolder();
				csViewHolder.ivPerson = (ImageView)convertView.findViewById(R.id.ivPerson);
				csViewHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
				csViewHolder.llStaffTime = (LinearLayout)convertView.findViewById(R.id.llStaffTime);
				csViewHolder.tvHourStart = (TextView)convertView.findViewById(R.id.tvHourStart);
				csViewHolder.tvHourEnd = (TextView)convertView.findViewById(R.id.tvHourEnd);

				convertView.setTag(csViewHolder);
			} else {
				csViewHolder = (ViewHolder)convertView.getTag();
			}

			DocStaffCatalogInfo dSyukin = getItem(position);

			//画像
			csViewHolder.ivPerson.setImageBitmap(null);
			// The image was cleared just above so a recycled row never shows the previous item's
			// picture while a download runs. A nonzero flag starts a new AsyncDonwloadImg each
			// time the row is bound.
			if (dSyukin.m_csThmubImg.m_nImageFlag != 0) {
				//ダウンロード必要
				AsyncDonwloadImg asyncImg = new AsyncDonwloadImg(m_csActivity,
						dSyukin.m_csThmubImg, csViewHolder.ivPerson, m_csObjLock, null, null, null);
				asyncImg.execute();
			} else {
				//リソースにあるNo_Imageを表示
				csViewHolder.ivPerson.setImageResource(R.drawable.person_no_image);
			}

			//名前
			csViewHolder.tvName.setText(dSyukin.m_strName);
			csViewHolder.tvName.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));

			// 時間はスタッフで表示指定のあるときだけ
			if (m_nCatalogFlag == 0 && dSyukin.m_bHourDispFlag) {
				// Times are shown as the stored strings, without formatting. Catalog rows always
				// take the else branch.
				csViewHolder.tvHourStart.setText(dSyukin.m_strHourStart);
				csViewHolder.tvHourEnd.setText(dSyukin.m_strHourEnd);
				csViewHolder.llStaffTime.setVisibility(View.VISIBLE);
			} else {
				// The explicit GONE matters because a recycled view may come from a row whose
				// hours were shown.
				csViewHolder.llStaffTime.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	//非同期
	public class AsnycGetSyukinInfo extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// The spinner appears only when the menu is flagged for update, the only case in which
			// a network read can happen.
			if (m_dMenu.m_bUpdate) {
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int nRet = -1;

			if (isCancelled()) {
				// A cancelled task ends in onCancelled rather than onPostExecute, so -2 only stops
				// the work early.
				return -2;
			}

			//Update要求が出ていて、かつ、ネットワークが接続している場合はweb APIで読み込み
			if (m_dMenu.m_bUpdate && RDeviceManager.isNetWorkConnected(m_csActivity)) {
				InputStream isSyukin = null;
				// Staff mode sends no module ID, so staff and staff2 share one request. Catalog
				// mode passes the module ID.
				if (m_nCatalogFlag == 0) {
					isSyukin = HttpRequest.PostGetStaffData(m_nAppID);
				} else {
					isSyukin = HttpRequest.PostGetCatalogData(m_nAppID, m_dMenu.m_strModuleID);
				}
				// Cancellation is checked after each slow step: the request, the parse and the
				// inserts.
				if (isCancelled()) {
					return -2;
				}

				if (isSyukin != null) {
					//Web APIから取得したxmlをパース
					RXmlParser RXml = new RXmlParser();
					ArrayList<DocStaffCatalogInfo> aryParsed = RXml.GetStaffCatalogXmlData(isSyukin, m_nCatalogFlag, GetThumbKind());
					if (isCancelled()) {
						return -2;
					}

					if (aryParsed != null) {
						// nRet becomes 0 once parsing succeeds, before the database opens. If
						// OpenDB then fails, m_aryStaffCatalog stays the empty list from onCreate,
						// and onPostExecute shows the error dialog anyway.
						nRet = 0;

						RDBShopapp csDB = new RDBShopapp();
						if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
							//前の情報を消して登録
							DeleteAllTable(csDB);
							// DeleteAllTable emptied only the module's own table, so the stored
							// rows match the server list. Image rows are written one by one
							// through UpdateImageInfo.
							for (int nIndex = 0; nIndex < aryParsed.size(); nIndex++) {
								DocStaffCatalogInfo dSyukin = aryParsed.get(nIndex);
								UpdateTable(csDB, dSyukin);
								UpdateImageInfo(csDB, dSyukin);
							}

							// A cancel after the inserts keeps the rows but skips the
							// last-modified stamp and the flag clear, so the next opening fetches
							// again.
							if (isCancelled()) {
								csDB.CloseDB();
								return -2;
							}

							//更新日更新
							csDB.UpdateMenuInfoLastModified(m_dMenu);
							//DBから一覧と画像を取得
							GetStaffCatalogData(csDB);
							csDB.CloseDB();

							//フラグをfalseにする
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
					}
				}
			} else {
				//既にデータがDBに存在していたらDBから取得
				RDBShopapp csDB = new RDBShopapp();
				if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6)) {
					// nRet is 0 whenever the database opens. An empty table still reaches the
					// error dialog through the size check in onPostExecute.
					nRet = 0;
					GetStaffCatalogData(csDB);
					csDB.CloseDB();
				}
			}
			return nRet;
		}

		// モジュールごとのテーブルを全削除
		private void DeleteAllTable(RDBShopapp csDB) {
			String strModid = m_dMenu.m_strModuleID;
			// Staff mode ignores the module ID. In catalog mode, an ID other than catalog2,
			// catalog3 or catalog4 touches no table.
			if (m_nCatalogFlag == 0) {
				csDB.DeleteAllSyukinTable();
			} else if (strModid.equals("catalog2")) {
				csDB.DeleteAllCatalogTable();
			} else if (strModid.equals("catalog3")) {
				csDB.DeleteAllCatalogTable2();
			} else if (strModid.equals("catalog4")) {
				csDB.DeleteAllCatalogTable3();
			}
		}

		// モジュールごとのテーブルに登録
		private void UpdateTable(RDBShopapp csDB, DocStaffCatalogInfo dSyukin) {
			String strModid = m_dMenu.m_strModuleID;
			if (m_nCatalogFlag == 0) {
				csDB.UpdateSyukinInfoTable(dSyukin);
			} else if (strModid.equals("catalog2")) {
				csDB.UpdateCatalogInfoTable(dSyukin);
			} else if (strModid.equals("catalog3")) {
				csDB.UpdateCatalogInfoTable2(dSyukin);
			} else if (strModid.equals("catalog4")) {
				csDB.UpdateCatalogInfoTable3(dSyukin);
			}
		}

		// 写真情報更新(ファイルIDのある画像のみ)
		private void UpdateImageInfo(RDBShopapp csDB, DocStaffCatalogInfo dSyukin) {
			// The thumbnail and each gallery image are checked separately, so an item without a
			// thumbnail file can still store its gallery images.
			if (dSyukin.m_csThmubImg.m_strFileID.length() > 0) {
				csDB.UpdateImageInfoTable(dSyukin.m_csThmubImg);
			}
			for (int nIndex = 0; nIndex < dSyukin.m_aryImage.size(); nIndex++) {
				DocImageInfo dImage = dSyukin.m_aryImage.get(nIndex);
				if (dImage.m_strFileID.length() > 0) {
					csDB.UpdateImageInfoTable(dImage);
				}
			}
		}

		// モジュールごとのサムネイルの種別(画像はその次): staff・staff2 10, catalog2 18, catalog3 20, catalog4 22
		private int GetThumbKind() {
			String strModid = m_dMenu.m_strModuleID;
			// Gallery images use the thumbnail kind plus one, e.g. catalog3 has thumbnails of kind
			// 20 and gallery images of kind 21. A catalog-mode ID that matches none of these
			// branches also gets 22.
			if (m_nCatalogFlag == 0) {
				return 10;
			} else if (strModid.equals("catalog2")) {
				return 18;
			} else if (strModid.equals("catalog3")) {
				return 20;
			}
			return 22;
		}

		// モジュールごとのテーブルから一覧を取得し、モジュールの種別のサムネイルと画像を付ける
		private void GetStaffCatalogData(RDBShopapp csDB) {
			String strModid = m_dMenu.m_strModuleID;
			if (m_nCatalogFlag == 0) {
				// A catalog ID that matches no branch leaves m_aryStaffCatalog as it was, the
				// empty list from onCreate, which leads to the error dialog.
				m_aryStaffCatalog = csDB.GetSyukinInfoTable(null, null);
			} else if (strModid.equals("catalog2")) {
				m_aryStaffCatalog = csDB.GetCatalogInfoTable(null, null);
			} else if (strModid.equals("catalog3")) {
				m_aryStaffCatalog = csDB.GetCatalogInfoTable2(null, null);
			} else if (strModid.equals("catalog4")) {
				m_aryStaffCatalog = csDB.GetCatalogInfoTable3(null, null);
			}

			int nThumbKind = GetThumbKind();
			ArrayList<DocImageInfo> aryImage = csDB.GetImageInfoTable(null, null);
			for (int nIndex = 0; nIndex < m_aryStaffCatalog.size(); nIndex++) {
				DocStaffCatalogInfo dSyukin = m_aryStaffCatalog.get(nIndex);
				// 勤務時間は開始時刻のあるときに表示
				dSyukin.m_bHourDispFlag = dSyukin.m_strHourStart.length() > 0;
				// The parsed thumbnail is replaced by the database image of the module's thumbnail
				// kind for this item ID.
				dSyukin.m_csThmubImg = csDB.GetOneImageData(dSyukin.m_strItemID, nThumbKind);
				// All image rows are read once and then scanned for every item. An image belongs
				// to the item when its kind is the thumbnail kind plus one and its item ID
				// matches, e.g. kind 19 for catalog2. Matches are appended in table order.
				for (int nImage = 0; nImage < aryImage.size(); nImage++) {
					if (aryImage.get(nImage).m_nImageKind == nThumbKind + 1 && aryImage.get(nImage).m_strItemID.equals(dSyukin.m_strItemID)) {
						dSyukin.m_aryImage.add(aryImage.get(nImage));
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// A failure (-1) and an empty list lead to the same error dialog, which closes the
			// screen when its button is pressed.
			if (result.intValue() == 0 && m_aryStaffCatalog.size() > 0) {
				m_adapIchiran = new AdapterSyukinIchiran(m_csActivity.getApplicationContext(), R.layout.syukin_ichiran_row, m_aryStaffCatalog);
				m_lvSyukin = (ListView)m_csActivity.findViewById(R.id.lvSyukin);
				m_lvSyukin.setAdapter(m_adapIchiran);

				//リストビューのクリックイベント
				m_lvSyukin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
						// The item is the same object that GetStaffCatalogData filled, with its
						// gallery images attached.
						DocStaffCatalogInfo dSyukin = (DocStaffCatalogInfo)adapter.getItemAtPosition(position);
						// 表示する画像があればギャラリーで開く
						if (dSyukin.GetDispImageCount() > 0) {
							ArrayList<DocImageInfo> aryImage = new ArrayList<DocImageInfo>();
							for (int nIndex = 0; nIndex < dSyukin.m_aryImage.size(); nIndex++) {
								DocImageInfo dImage = dSyukin.m_aryImage.get(nIndex);
								// Only images with a nonzero flag and a non-empty URL path reach
								// the gallery. GetDispImageCount only decides whether the gallery
								// opens at all.
								if (dImage.m_nImageFlag != 0 && dImage.m_strImageURLPath.length() > 0) {
									aryImage.add(dImage);
								}
							}
							RIntentManager.StartIntentModuleScrollViewGallery(m_csActivity, aryImage);
						}
					}
				});
			} else {
				RAlertDialog.RMessageBox(m_csActivity,
						m_csActivity.getString(R.string.STR_MSG_ERROR),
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
			// Closes the screen once loading is cancelled, so no empty list is left behind.
			m_csActivity.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//バックキー読み込み停止
			if (m_AsyncSyukin != null) {
				// cancel(false) only sets the cancelled flag that doInBackground checks; the key
				// still goes on to super.
				m_AsyncSyukin.cancel(false);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Caches the five row views per recycled row, so getView can skip the lookups.
	 */
	private class ViewHolder {
		ImageView ivPerson = null;
		TextView tvName = null;
		LinearLayout llStaffTime = null;
		TextView tvHourStart = null;
		TextView tvHourEnd = null;
	}
}
