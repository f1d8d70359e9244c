/*
 * Builds the main menu screen from category and menu lists passed in the launching Intent, and
 * sends taps on menu rows to module screens through RIntentManager. onCreate reads a template
 * number from preferences and starts GCM registration while a device flag is unset. It resets the
 * "isBBS" preference, then builds one container per category holding a row for each matching menu
 * entry, and tags each row with its DocMenuInfo. onClick reads that tag into the static
 * m_dSelMenu, which the map flow, the GPS dialog and onActivityResult reuse later.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.ROtherIntent;
import roukiru.RLib.RPreferences;

public class ShopappMainMenu extends Activity implements View.OnClickListener {
	/**
	 * Request code for the GPS settings screen; onActivityResult matches it to go on to the shop
	 * list once that screen returns.
	 */
	private static final int INTENT_REQUEST_GPS_SETTING = 1;

	private Activity m_csActivity = null;
	private RPreferences m_csRPre = null;
	private int m_nTemplateNo = 0;
	/**
	 * Set to true in onCreate when a "message" row is built; onCreateOptionsMenu reads it to
	 * decide whether to add the settings item.
	 */
	private boolean m_bSetting = false;

	private LayoutInflater m_inflater;
	private ArrayList<DocCategoryInfo> m_aryCategory = null;
	private ArrayList<DocMenuInfo> m_aryMenuInfo = null;

	/**
	 * Written on every row tap in onClick and read later by the GPS dialog callbacks and
	 * onActivityResult, which run after the tap has returned.
	 */
	public static DocMenuInfo m_dSelMenu = null;
	/**
	 * Set while scanning menu entries whenever a "pamphlettag" entry is seen; onClick passes it
	 * along for the "pamphlet" module.
	 */
	public static DocMenuInfo mPamphletCatalogMenu = null;

	/**
	 * Shared static flag: true only if the last menu scan in onCreate met a "pamphlettag" entry.
	 */
	public static boolean isEnabledPamphletTagFlg = false;

	public SharedPreferences m_Pref = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		m_csActivity = this;

		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Activity.MODE_PRIVATE);
		// Both lists come from Intent extras keyed by string resources; the loops below call
		// size() on them, so the launching code must supply both.
		m_aryCategory = (ArrayList<DocCategoryInfo>) getIntent().getSerializableExtra(
				getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO));
		m_aryMenuInfo = (ArrayList<DocMenuInfo>) getIntent().getSerializableExtra(
				getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO));

		// Template number defaults to 1 when unset; DefShopapp turns it into the background and
		// text colours used below.
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		{
			// Registration runs only while the stored device flag reads 0, which is also the value
			// used when the key is absent.
			if (m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_IMEI_REG_DEVICE_FLAG), 0) == 0) {
				{
					// Failures from checkDevice or checkManifest are only logged, so the
					// registration ID lookup below still runs.
					try {
						GCMRegistrar.checkDevice(ShopappMainMenu.this);
						GCMRegistrar.checkManifest(ShopappMainMenu.this);

					} catch (android.content.ActivityNotFoundException | UnsupportedOperationException | IllegalStateException e) {
						Log.d("GCM", "Error");
					}

					final String regId = GCMRegistrar.getRegistrationId(ShopappMainMenu.this);
					// GCMRegistrar returns an empty ID when the device holds none, so only then is
					// register called; otherwise the existing ID is kept.
					if (regId.equals("")) {
						GCMRegistrar.register(ShopappMainMenu.this, "YOUR_GCM_SENDER_ID");
					} else {
						Log.v("GCM", "Already registered");
					}
				}
			}
		}

		// Resets "isBBS" to "false" before rows are built; ShowNewImage writes "true" when a bbs
		// row sits in an information, contents or link category, so afterwards the value matches
		// this menu. commit() writes synchronously.
		m_Pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor e = m_Pref.edit();
		e.putString("isBBS", "false");
		e.commit();

		m_inflater = (LayoutInflater) m_csActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_IMEI_REG_DEVICE_FLAG), 0);

		ScrollView svMenu = (ScrollView) findViewById(R.id.svMainMenu);
		svMenu.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));

		LinearLayout llMenu = (LinearLayout) findViewById(R.id.llMenu);

		// Marks the ResourceManager singleton as booted; onDestroy releases it.
		ResourceManager.GetInstance().SetBoot(true);

		// The flag is set again below only if this menu list has a pamphlettag entry.
		isEnabledPamphletTagFlg = false;

		// メニュー設定
		for (int nIndex = 0; nIndex < m_aryCategory.size(); nIndex++) {
			View csView = null;
			DocCategoryInfo dCategory = new DocCategoryInfo();
			dCategory = m_aryCategory.get(nIndex);

			// One vertical container per category, added to llMenu even when no menu entry
			// matches; the category name is added only before the first row, so a category with no
			// rows adds an empty container.
			LinearLayout llOneCategory = new LinearLayout(m_csActivity);
			llOneCategory.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			llOneCategory.setOrientation(LinearLayout.VERTICAL);

			// カテゴリー名
			TextView tvCategoryName = new TextView(m_csActivity);
			tvCategoryName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tvCategoryName.setTextColor(m_csActivity.getResources().getColor(R.color.public_table_title));
			tvCategoryName.setTextSize(16);
			tvCategoryName.setText(dCategory.m_strCategoryName);
			tvCategoryName.setPadding(RDeviceManager.ChangeDip(m_csActivity, 13),
					RDeviceManager.ChangeDip(m_csActivity, 20), 0, RDeviceManager.ChangeDip(m_csActivity, 5));

			int nMenuCount = 0;
			// Every menu entry is checked once per category, so the work is categories times
			// entries, and entries whose category ID matches no category are never shown.
			for (int nIndex2 = 0; nIndex2 < m_aryMenuInfo.size(); nIndex2++) {
				DocMenuInfo dMenu = m_aryMenuInfo.get(nIndex2);
				// "pamphlettag" entries never become rows; they are caught before the category
				// match. When several exist, the last one in the list ends up in
				// mPamphletCatalogMenu.
				if (dMenu.m_strModuleID.equals("pamphlettag")) {
					isEnabledPamphletTagFlg = true;
					mPamphletCatalogMenu = m_aryMenuInfo.get(nIndex2);
				} else
				// カテゴリーとメニューカテゴリーID判定
				if (dCategory.m_strItemID.equals(dMenu.m_strCategoryID) &&
				// メニューモジュール判定
						DefShopapp.IsMoudleExsit(dMenu.m_strModuleID)) {
					// 最初のメニューの前にカテゴリー名を表示
					if (nMenuCount == 0) {
						llOneCategory.addView(tvCategoryName);
					}

					// メッセージがあれば設定メニューを出す
					if (dMenu.m_strModuleID.equals("message")) {
						m_bSetting = true;
					}

					// 表示できるものだけ数えているのでモジュール順にインクリメント
					nMenuCount++;

					// nMenuCount has already been incremented, so it is the 1-based position of
					// this row within its category when the background is chosen below.
					int sTextColor = DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo);
					// Each row is inflated from main_menu_item with the DocMenuInfo as its tag, so
					// onClick can get the entry back from the tapped view.
					csView = m_inflater.inflate(R.layout.main_menu_item, null);
					((LinearLayout) (csView.findViewById(R.id.llMenuItem))).setOnClickListener(this);
					((LinearLayout) (csView.findViewById(R.id.llMenuItem))).setTag(dMenu);
					((LinearLayout) (csView.findViewById(R.id.llMenuItem))).setBackgroundResource(GetModuleBackgroundResorceID(
							dCategory.m_nCategoryCount, nMenuCount));
					((ImageView) (csView.findViewById(R.id.ivMenuIcon))).setImageBitmap(DefShopapp
							.GetModuleIconResorceID(this, dMenu.m_strIconID, sTextColor));
					((TextView) (csView.findViewById(R.id.tvMenuName))).setText(dMenu.m_strModuleName);
					((TextView) (csView.findViewById(R.id.tvMenuName))).setTextColor(sTextColor);

					// nIndex2 indexes m_aryMenuInfo, so ShowNewImage reads the update flag of the
					// same entry as dMenu.
					ShowNewImage(dCategory, nIndex2, csView, dMenu);

					llOneCategory.addView(csView);
				}
			}

			llMenu.addView(llOneCategory);
		}

		// ロゴ設定
		{
			// The logo is scaled to the display width, and the view's minimum height is set to the
			// scaled bitmap's height so the view reserves that space.
			Bitmap bmpTopLog = RDeviceManager.ResizeBmpResorceID(m_csActivity.getApplicationContext(), R.drawable.logo,
					RDeviceManager.GetDeviceDisplayWidth(m_csActivity));
			((ImageView) m_csActivity.findViewById(R.id.ivToplogo)).setMinimumHeight(bmpTopLog.getHeight());
			((ImageView) m_csActivity.findViewById(R.id.ivToplogo)).setImageDrawable(new BitmapDrawable(bmpTopLog));
		}
	}

	/**
	 * 新着画像表示
	 */
	private void ShowNewImage(DocCategoryInfo dCategory, int nIndex, View csView, DocMenuInfo dMenu) {
		// ニュース「新着」対象カテゴリ
		if (dCategory.m_strItemID.equals("information")
				|| dCategory.m_strItemID.equals("contents")
				|| dCategory.m_strItemID.equals("link")) {
			// For bbs rows the badge keeps its inflated state and only the preference changes;
			// other rows in these three categories show the badge when m_bUpdate is true. Rows in
			// any other category keep the layout's default visibility.
			if (dMenu.m_strModuleID.equals("bbs")) {
				m_Pref = getSharedPreferences("pref", MODE_PRIVATE);
				SharedPreferences.Editor e = m_Pref.edit();
				e.putString("isBBS", "true");
				e.commit();
			} else if (m_aryMenuInfo.get(nIndex).m_bUpdate) {
				((ImageView) csView.findViewById(R.id.newImage)).setVisibility(View.VISIBLE);
			} else {
				((ImageView) csView.findViewById(R.id.newImage)).setVisibility(View.GONE);
			}
		}
	}

	public void GetMapData() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with SetBoot(true) in onCreate.
		ResourceManager.Release();
	}

	/**
	 * With GPS on, the shop list opens at once. Otherwise a dialog offers the GPS settings screen,
	 * opened for result, or goes straight to the list. Every path passes the static m_dSelMenu,
	 * which onClick sets before calling this.
	 */
	public void SelectMenuMap(final DocMenuInfo dModule) {
		if (RDeviceManager.isGpsEnable(m_csActivity)) {
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else {
			// ダイアログ表示
			new AlertDialog.Builder(m_csActivity).setTitle("GPS設定")
					.setMessage("GPS機能がオフになっています。次のように設定すると、正確に現在地を検出できるようになります:\n\n● GPS機能をオンにする\n\n● Wi-Fiをオンにする")
					.setPositiveButton("GPS設定画面へ", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// If no activity can show the GPS settings, the shop list opens
								// instead, so the tap still leads somewhere.
								try {
									ROtherIntent.ExecIntentSettingGPSForResult(m_csActivity,
											INTENT_REQUEST_GPS_SETTING);
								} catch (ActivityNotFoundException e) {
									RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
								}
							}
						}
					}).setNegativeButton("地図へ", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_NEGATIVE) {
								// 次へ進む
								RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
							}
						};
					}).show();
		}

	}

	public void onClick(View v) {
		// The tag is the DocMenuInfo set in onCreate; the new badge is hidden on tap. A module ID
		// that matches none of the branches below does nothing beyond that.
		m_dSelMenu = (DocMenuInfo) v.getTag();
		((ImageView) v.findViewById(R.id.newImage)).setVisibility(View.GONE);

		if (m_dSelMenu.m_strModuleID.equals("game")) {
			RIntentManager.StartIntentModuleGame(
					m_csActivity,
					m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), 0),
					m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("shopinfo")) {
			RIntentManager.StartIntentModuleShopInfo(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("map")) {
			SelectMenuMap(m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("message")) {
			RIntentManager.StartIntentModuleMessage(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("movie")) {
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("coupon")) {
			RIntentManager.StartIntentModuleCouponList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("staff")) {
			// ｽﾀｯﾌﾞﾛｸﾞ
			RIntentManager.StartIntentModuleStaff(m_csActivity, 0, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("catalog2")) {
			// ｶﾀﾛｸﾞ1
			RIntentManager.StartIntentModuleStaff(m_csActivity, 1, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("catalog3")) {
			// ｶﾀﾛｸﾞ2
			RIntentManager.StartIntentModuleStaff(m_csActivity, 1, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("catalog4")) {
			// ｶﾀﾛｸﾞ3
			RIntentManager.StartIntentModuleStaff(m_csActivity, 1, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("staff2")) {
			// ｽﾀｯﾌﾌﾞﾛｸﾞ
			RIntentManager.StartIntentModuleStaff(m_csActivity, 0, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("membership")) {
			// 会員
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("phone")) {
			// 電話帳
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("twitter")) {
			// ツイッター
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("facebook")) {
			// フェイスブック
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("tabelog")) {
			// 食べログ
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("gallery")) {
			RIntentManager.StartIntentModuleGallery(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("config")) {
			RIntentManager.StartIntentModuleSetting(m_csActivity);
		} else if (m_dSelMenu.m_strModuleID.equals("link")) {
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("inquiry")) {
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("site")) {
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("shopping")) {
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("blog")) {
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("point")) {
			RIntentManager.StartIntentModulePoint(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("share")) {
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("bbs")) {
			RIntentManager.StartIntentModuleBBS(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("pamphlet")) {
			// The catalog screen is used only when onCreate found a "pamphlettag" entry, which is
			// passed along with the tapped menu.
			if (isEnabledPamphletTagFlg) {
				RIntentManager.StartIntentModulePamphletCatalog(m_csActivity, m_dSelMenu, mPamphletCatalogMenu);
			} else {
				RIntentManager.StartIntentModulePamphlet(m_csActivity, m_dSelMenu);
			}
		} else if (m_dSelMenu.m_strModuleID.equals("pamphlet2")) {
			RIntentManager.StartIntentModulePamphlet(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("qrcode")) {
			// QRコード
			RIntentManager.StartIntentModuleQRCode(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("hgallery")) {
			// 横型ギャラリー
			RIntentManager.StartIntentModuleHGallery(m_csActivity, m_dSelMenu);
		} else if (m_dSelMenu.m_strModuleID.equals("slot")) {
			// スロット
			RIntentManager.StartIntentModuleSlot(m_csActivity);

		} else if (m_dSelMenu.m_strModuleID.equals("sudoku")) {
			// 数独
			RIntentManager.StartIntentModuleSudoku(m_csActivity, m_dSelMenu);
		}
	}

	/**
	 * Picks a corner style from the category's declared row count and the row's 1-based position.
	 * With a count of 1 the row gets both corners. With 2, position 1 gets the top and position 2
	 * the bottom. With 3 or more, position 1 gets the top, the position equal to the count gets
	 * the bottom and the rest get none: count 4, position 3 gives no corner. Any case not covered,
	 * such as count 0 or position 3 of 2, returns 0.
	 */
	public static int GetModuleBackgroundResorceID(int nCategoryCount, int nMenuCount) {
		int nResorceID = 0;
		if (nCategoryCount == 1) {
			nResorceID = R.drawable.selector_menu_updown_corner;
		} else if (nCategoryCount == 2) {
			if (nMenuCount == 1) {
				nResorceID = R.drawable.selector_menu_up_corner;
			} else if (nMenuCount == 2) {
				nResorceID = R.drawable.selector_menu_down_corner;
			}
		} else if (nCategoryCount >= 3) {
			if (nMenuCount == 1) {
				nResorceID = R.drawable.selector_menu_up_corner;
			} else if (nMenuCount == nCategoryCount) {
				nResorceID = R.drawable.selector_menu_down_corner;
			} else {
				nResorceID = R.drawable.selector_menu_no_corner;
			}
		}
		return nResorceID;
	}

	/**
	 * オプションメニュー初期化時
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		// Item ID 1 is added only when a message row was built; onOptionsItemSelected handles the
		// same ID.
		if (m_bSetting) {
			// 設定メニュー (ID 1)
			menu.add(0, 1, 0, getString(R.string.SETTING_NAME_SETTING));
		}
		return ret;
	}

	/**
	 * オプションメニュー表示準備時
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning true lets the options menu be shown each time it is opened.
		return true;
	}

	/**
	 * オプションメニューアイテム選択時
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for any item other than ID 1, so other selections are left to the system.
		boolean ret = false;
		switch (item.getItemId()) {
		case 1:
			ret = true;
			RIntentManager.StartIntentModuleSetting(m_csActivity);
			break;

		default:
			break;
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The shop list opens whatever result code the settings screen returns, so the map flow
		// goes on whether or not GPS was switched on.
		switch (requestCode) {
		case INTENT_REQUEST_GPS_SETTING:
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
			break;
		}
	}

}
