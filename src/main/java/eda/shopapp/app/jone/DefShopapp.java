/*
 * Turns a template number into colour values and resolves module and icon IDs. Three parallel
 * colour tables go through one shared lookup, indexed by the template number minus one. Two static
 * collections, built once when the class loads, answer which module IDs have screens and which
 * icon names have drawables. The icon lookup normalises its ID before searching, then recolours
 * the chosen drawable into a new bitmap.
 */
package eda.shopapp.app.jone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Shared definitions: the template colour tables, the modules this build can open and the menu
 * icons. Template numbers run from 1 to 21; any other number uses template 1.
 */
public final class DefShopapp {

	// テンプレート毎の薄い背景色
	private static final int[] m_aryThinBackground = {
		R.color.public_thin_color_background1,  R.color.public_thin_color_background2,
		R.color.public_thin_color_background3,  R.color.public_thin_color_background4,
		R.color.public_thin_color_background5,  R.color.public_thin_color_background6,
		R.color.public_thin_color_background7,  R.color.public_thin_color_background8,
		R.color.public_thin_color_background9,  R.color.public_thin_color_background10,
		R.color.public_thin_color_background11, R.color.public_thin_color_background12,
		R.color.public_thin_color_background13, R.color.public_thin_color_background14,
		R.color.public_thin_color_background15, R.color.public_thin_color_background16,
		R.color.public_thin_color_background17, R.color.public_thin_color_background18,
		R.color.public_thin_color_background19, R.color.public_thin_color_background20,
		R.color.public_thin_color_background21,
	};

	// テンプレート毎の濃い背景色
	private static final int[] m_aryDarkBackground = {
		R.color.public_dark_color_background1,  R.color.public_dark_color_background2,
		R.color.public_dark_color_background3,  R.color.public_dark_color_background4,
		R.color.public_dark_color_background5,  R.color.public_dark_color_background6,
		R.color.public_dark_color_background7,  R.color.public_dark_color_background8,
		R.color.public_dark_color_background9,  R.color.public_dark_color_background10,
		R.color.public_dark_color_background11, R.color.public_dark_color_background12,
		R.color.public_dark_color_background13, R.color.public_dark_color_background14,
		R.color.public_dark_color_background15, R.color.public_dark_color_background16,
		R.color.public_dark_color_background17, R.color.public_dark_color_background18,
		R.color.public_dark_color_background19, R.color.public_dark_color_background20,
		R.color.public_dark_color_background21,
	};

	// テンプレート毎の薄い背景上の文字色
	private static final int[] m_aryThinMainText = {
		R.color.public_thin_color_main_text1,  R.color.public_thin_color_main_text2,
		R.color.public_thin_color_main_text3,  R.color.public_thin_color_main_text4,
		R.color.public_thin_color_main_text5,  R.color.public_thin_color_main_text6,
		R.color.public_thin_color_main_text7,  R.color.public_thin_color_main_text8,
		R.color.public_thin_color_main_text9,  R.color.public_thin_color_main_text10,
		R.color.public_thin_color_main_text11, R.color.public_thin_color_main_text12,
		R.color.public_thin_color_main_text13, R.color.public_thin_color_main_text14,
		R.color.public_thin_color_main_text15, R.color.public_thin_color_main_text16,
		R.color.public_thin_color_main_text17, R.color.public_thin_color_main_text18,
		R.color.public_thin_color_main_text19, R.color.public_thin_color_main_text20,
		R.color.public_thin_color_main_text21,
	};

	// 画面のあるモジュール(ShopappMainMenu.onClickの振り分け先)
	private static final HashSet<String> m_csModule = new HashSet<String>();

	// アイコンID → menu_<name>_1
	private static final HashMap<String, Integer> m_csIcon = new HashMap<String, Integer>();

	static {
		// Matching against this set is exact and case-sensitive. These module IDs are not the same
		// keys as the icon names below, for example "shopinfo" here and "shop_info" among the
		// icons, so one set cannot stand in for the other.
		String[] aryModule = {
			"game", "shopinfo", "map", "message", "movie", "coupon", "staff", "staff2",
			"catalog2", "catalog3", "catalog4", "membership", "phone", "twitter", "facebook",
			"tabelog", "gallery", "config", "link", "inquiry", "site", "shopping", "blog",
			"point", "share", "bbs", "pamphlet", "pamphlet2", "qrcode", "hgallery", "slot",
			"sudoku",
		};
		for (String strModule : aryModule) {
			m_csModule.add(strModule);
		}

		// Keys must be in the form GetIconName produces: lower case, without the menu_ prefix and
		// without a trailing underscore-and-digits suffix. "web2" keeps its digit because no
		// underscore comes before it.
		m_csIcon.put("attend",    R.drawable.menu_attend_1);
		m_csIcon.put("blog",      R.drawable.menu_blog_1);
		m_csIcon.put("cart",      R.drawable.menu_cart_1);
		m_csIcon.put("catalog",   R.drawable.menu_catalog_1);
		m_csIcon.put("coupon",    R.drawable.menu_coupon_1);
		m_csIcon.put("facebook",  R.drawable.menu_facebook_1);
		m_csIcon.put("gallery",   R.drawable.menu_gallery_1);
		m_csIcon.put("game",      R.drawable.menu_game_1);
		m_csIcon.put("link",      R.drawable.menu_link_1);
		m_csIcon.put("list",      R.drawable.menu_list_1);
		m_csIcon.put("mail",      R.drawable.menu_mail_1);
		m_csIcon.put("map",       R.drawable.menu_map_1);
		m_csIcon.put("member",    R.drawable.menu_member_1);
		m_csIcon.put("menu",      R.drawable.menu_menu_1);
		m_csIcon.put("movie",     R.drawable.menu_movie_1);
		m_csIcon.put("news",      R.drawable.menu_news_1);
		m_csIcon.put("official",  R.drawable.menu_official_1);
		m_csIcon.put("point",     R.drawable.menu_point_1);
		m_csIcon.put("profile",   R.drawable.menu_profile_1);
		m_csIcon.put("qrcode",    R.drawable.menu_qrcode_1);
		m_csIcon.put("reserve",   R.drawable.menu_reserve_1);
		m_csIcon.put("setting",   R.drawable.menu_setting_1);
		m_csIcon.put("shop_info", R.drawable.menu_shop_info_1);
		m_csIcon.put("slot",      R.drawable.menu_slot_1);
		m_csIcon.put("sudoku",    R.drawable.menu_sudoku_1);
		m_csIcon.put("tel",       R.drawable.menu_tel_1);
		m_csIcon.put("twitter",   R.drawable.menu_twitter_1);
		m_csIcon.put("web",       R.drawable.menu_web_1);
		m_csIcon.put("web2",      R.drawable.menu_web2_1);
	}

	private DefShopapp() {
	}

	/**
	 * テンプレートの薄い背景色
	 */
	public static int GetStringColorThinBackground(Context csContext, int nTemplateNo) {
		// Returns a resolved colour int, not a resource ID.
		return GetTemplateColor(csContext, m_aryThinBackground, nTemplateNo);
	}

	/**
	 * テンプレートの濃い背景色
	 */
	public static int GetStringColorDarkBackground(Context csContext, int nTemplateNo) {
		return GetTemplateColor(csContext, m_aryDarkBackground, nTemplateNo);
	}

	/**
	 * テンプレートの薄い背景上の文字色
	 */
	public static int GetStringColorThinMainText(Context csContext, int nTemplateNo) {
		return GetTemplateColor(csContext, m_aryThinMainText, nTemplateNo);
	}

	/**
	 * The array length sets the upper bound, so the three tables must keep the same number of
	 * entries in template order. Template 21 reads index 20, while 0, a negative number or 22 read
	 * index 0.
	 */
	private static int GetTemplateColor(Context csContext, int[] aryColorID, int nTemplateNo) {
		int nIndex = 0;
		if ((nTemplateNo >= 1) && (nTemplateNo <= aryColorID.length)) {
			nIndex = nTemplateNo - 1;
		}
		return csContext.getResources().getColor(aryColorID[nIndex]);
	}

	/**
	 * このアプリで開けるモジュールかどうか
	 */
	public static boolean IsMoudleExsit(String strModuleID) {
		// Lookup is exact, so "Game" or " game" is not found.
		if (strModuleID == null) return false;
		return m_csModule.contains(strModuleID);
	}

	/**
	 * メニューアイコンをnColorで塗った画像を返す。
	 * strIconID は "news" の形("menu_news_1" も可)。不明なIDは menu_list_1。
	 */
	public static Bitmap GetModuleIconResorceID(Context csContext, String strIconID, int nColor) {
		// Example: " Menu_News_1 " normalises to "news". Null becomes the empty string, which has
		// no entry and so falls back to the list icon.
		Integer nResID = m_csIcon.get(GetIconName(strIconID));
		if (nResID == null) {
			nResID = R.drawable.menu_list_1;
		}

		// decodeResource returns null when the resource cannot be decoded, and then no tinted
		// bitmap is made.
		Bitmap bmpIcon = BitmapFactory.decodeResource(csContext.getResources(), nResID);
		if (bmpIcon == null) return null;

		// 形(アルファ)はそのままで色だけ置き換える
		Bitmap bmpTint = Bitmap.createBitmap(bmpIcon.getWidth(), bmpIcon.getHeight(), Bitmap.Config.ARGB_8888);
		// A new ARGB_8888 bitmap starts fully transparent, so pixels outside the icon stay
		// transparent after drawing.
		Canvas csCanvas = new Canvas(bmpTint);
		Paint csPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// With SRC_IN the result's alpha is the icon's alpha times nColor's alpha, so a
		// half-transparent colour gives a half-transparent icon.
		csPaint.setColorFilter(new PorterDuffColorFilter(nColor, PorterDuff.Mode.SRC_IN));
		csCanvas.drawBitmap(bmpIcon, 0, 0, csPaint);
		// The decoded source is recycled here and never returned; the caller owns the tinted
		// bitmap.
		bmpIcon.recycle();

		return bmpTint;
	}

	private static String GetIconName(String strIconID) {
		if (strIconID == null) return "";
		// Locale.US keeps lower-casing stable under locales such as Turkish, where "I" would not
		// become "i".
		String strName = strIconID.trim().toLowerCase(Locale.US);
		if (strName.startsWith("menu_")) {
			strName = strName.substring("menu_".length());
		}
		// Only a final underscore followed by digits is removed: "menu_web2_1" gives "web2",
		// "news_12" gives "news", and "shop_info" stays "shop_info".
		return strName.replaceFirst("_[0-9]+$", "");
	}
}
