/*
 * Static helpers that open the app's screens. Most of them build an ACTION_VIEW intent, attach the
 * caller's data under extra keys read from string resources, and name the target by appending
 * ".ClassName" to the application package name. The started screen must read each extra with the
 * same resource key. The targets must therefore be declared directly under that package name.
 * StartIntentModuleSlot instead names its target by class reference. No method waits for a result.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import eda.shopapp.app.demo04.kb.SlotGameActivity;

import java.util.ArrayList;

public class RIntentManager {

	/**
	 * Only a Context is needed here, and no extras are attached.
	 */
	public static void StartIntentSplash(Context csActivity) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		// The component is resolved from the package-name string, so the splash class must sit at
		// packageName + ".ShopappSplash".
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappSplash");
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Both lists travel as extras under separate keys, so their element types must be serializable
	 * for the intent to carry them.
	 */
	public static void StartIntentMainMenu(Activity csActivity,
										   ArrayList<DocCategoryInfo> aryCategory,
										   ArrayList<DocMenuInfo> aryMenuInfo) {
							
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO), aryCategory);
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO), aryMenuInfo);
		
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappMainMenu");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * nClearFlag 0 opens the slide puzzle; any other value, for example 1 or -1, opens the clear
	 * screen instead.
	 */
	public static void StartIntentModuleGame(Activity csActivity, int nClearFlag, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		if(nClearFlag == 0)	{
			csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappGameSlidePuzzle");		
		}
		else	{
			csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappGameClear");
		}
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Opens the sudoku screen with the menu entry under the NEW_MENU_INFO key.
	 */
	public static void StartIntentModuleSudoku(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappSudoku");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Opens the shop-info screen with the menu entry under the NEW_MENU_INFO key.
	 */
	public static void StartIntentModuleShopInfo(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappShopInfo");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Opens ShopappNews with the menu entry under the NEW_MENU_INFO key.
	 */
	public static void StartIntentModuleMessage(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappNews");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Opens the shop-list screen with the menu entry under the NEW_MENU_INFO key.
	 */
	public static void StartIntentModuleShopList(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappShopList");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Opens the coupon-list screen with the menu entry under the NEW_MENU_INFO key.
	 */
	public static void StartIntentModuleCouponList(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappCouponList");		
		csActivity.startActivity(csIntent);
	}
	
	public static void StartIntentModuleCoupon(Activity csActivity, DocMenuInfo dMenu, DocCouponInfo dCoupon) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		// The coupon is stored under the DOC_NEWS_INFO key, so ShopappCoupon must read it under
		// that key.
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_DOC_NEWS_INFO), dCoupon);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappCoupon");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * The catalog flag is passed as an int extra next to the menu entry; its meaning is left to
	 * ShopappStaffCatalog.
	 */
	public static void StartIntentModuleStaff(Activity csActivity, int nCatalogFlag, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_CATALOG_MODE_FLAG), nCatalogFlag);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappStaffCatalog");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Opens ShopappGallery with the menu entry under the NEW_MENU_INFO key.
	 */
	public static void StartIntentModuleGallery(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappGallery");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Opens the same activity as the image-list overload below but under NEW_MENU_INFO, so
	 * Activity_GalleryTile must check which key is present.
	 */
	public static void StartIntentModuleTileGallery(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".Activity_GalleryTile");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Like the tile variant, this shares its target with the image-list overload below and differs
	 * only in the extra key.
	 */
	public static void StartIntentModuleScrollViewGallery(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".Activity_GalleryScrollView");		
		csActivity.startActivity(csIntent);
	}	
	
	/**
	 * Opens Activity_HGallery; the image-list variant further down opens the separate
	 * Activity_HGalleryImage.
	 */
	public static void StartIntentModuleHGallery(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".Activity_HGallery");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * The target and extra key are the same as StartIntentModuleScrollViewGallery(Activity,
	 * ArrayList), so both start the same screen with the same data.
	 */
	public static void StartIntentModuleGalleryImage(Activity csActivity, ArrayList<DocImageInfo> aryImage) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImage);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".Activity_GalleryScrollView");		
		csActivity.startActivity(csIntent);
	}
	/**
	 * This overload is picked when the second argument is a DocImageInfo list; the list goes under
	 * ARY_IMAGE_INFO.
	 */
	public static void StartIntentModuleTileGallery(Activity _activity, ArrayList<DocImageInfo> aryImage) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(_activity.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImage);
		
		csIntent.setClassName(_activity.getPackageName(), _activity.getPackageName() + ".Activity_GalleryTile");		
		_activity.startActivity(csIntent);
	}
	
	/**
	 * This overload is picked when the second argument is a DocImageInfo list; the list goes under
	 * ARY_IMAGE_INFO.
	 */
	public static void StartIntentModuleScrollViewGallery(Activity _activity, ArrayList<DocImageInfo> aryImage) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(_activity.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImage);
		
		csIntent.setClassName(_activity.getPackageName(), _activity.getPackageName() + ".Activity_GalleryScrollView");		
		_activity.startActivity(csIntent);
	}	
	
	/**
	 * The image list goes to Activity_HGalleryImage under the ARY_IMAGE_INFO key.
	 */
	public static void StartIntentModuleHGalleryImage(Activity csActivity, ArrayList<DocImageInfo> aryImage) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImage);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".Activity_HGalleryImage");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Opens ShopappPoint with the menu entry under the NEW_MENU_INFO key.
	 */
	public static void StartIntentModulePoint(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);		
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappPoint");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Opens the settings screen with no extras.
	 */
	public static void StartIntentModuleSetting(Activity csActivity) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappSetting");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * The pamphlet screen gets its menu under NEW_PAMPHLET_MENU rather than the NEW_MENU_INFO key
	 * the other screens use.
	 */
	public static void StartIntentModulePamphlet(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_PAMPHLET_MENU), dMenu);		
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappPamphlet");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Two menu entries are passed under separate pamphlet keys so the catalog screen can tell the
	 * parent pamphlet from the catalog entry.
	 */
	public static void StartIntentModulePamphletCatalog(Activity csActivity, DocMenuInfo dPamphletMenu, DocMenuInfo dPamphletCatalogMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_PAMPHLET_MENU), dPamphletMenu);		
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_PAMPHLET_CATALOG_MENU), dPamphletCatalogMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappPamphletCatalog");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * The pamphlet document goes to ShopappPamphletImage under the PAMPHLET_INFO key.
	 */
	public static void StartIntentModulePamphletImage(Activity csActivity, DocPamphletInfo dDoc) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_PAMPHLET_INFO), dDoc);		
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".ShopappPamphletImage");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Starts Shopapp_QRCode with no extras attached.
	 */
	public static void StartIntentModuleQRCode(Activity csActivity, DocMenuInfo dMenu) {
		
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".Shopapp_QRCode");		
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * The target is named by class reference, and the application context is used only to build
	 * the component; the intent carries no action and no extras.
	 */
	public static void StartIntentModuleSlot(Activity csActivity) {
		Intent csIntent;

		csIntent = new Intent();
		csIntent.setClass(csActivity.getApplicationContext(), SlotGameActivity.class);
		csActivity.startActivity(csIntent);
	}
	
	/**
	 * Opens Activity_BBS_Main with the menu entry under the NEW_MENU_INFO key.
	 */
	public static void StartIntentModuleBBS(Activity csActivity, DocMenuInfo dMenu) {
		Intent csIntent;
		
		csIntent = new Intent(Intent.ACTION_VIEW);
		
		/*対象クラスに渡す情報*/
		csIntent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu);
		
		csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".Activity_BBS_Main");		
		csActivity.startActivity(csIntent);
	}
}
