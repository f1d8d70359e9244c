package eda.shopapp.app.jone;

/*
 * Reply format (api/modules2.php and api/contents.php; every sample in stubs/data follows it): UTF-8 XML whose root
 * holds one element per record, and each field of a record is a child element named exactly as the RDBShopapp
 * column that stores it (<category_id>, <module_name>, <last_modified_time>, <map_latitude>, <coupon_title>, ...),
 * times as "yyyy-MM-dd HH:mm:ss". A record's images are nested <image> elements whose children are the img_*
 * columns (<img_file_id>, <img_version>, <img_disp_flag>, <img_path>, <img_file_type>, <img_caption>, ...).
 * The menu reply (<modules>) holds <template_no>n</template_no>, <category> records and <menu> records, in
 * display order; a content reply (<contents>) holds <item> records, one per module record.
 */

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import roukiru.RLib.RPreferences;

public class RXmlParser {

	public RXmlParser()
	{
	}

	/**
	 * Appends the menu's categories and modules to the given lists in document order and stores the template
	 * number in the preferences. False when the stream is null or not well-formed.
	 */
	public boolean GetMenuXmlData(Context ctx, InputStream is, ArrayList<DocCategoryInfo> aryCategory, ArrayList<DocMenuInfo> aryMenuInfo)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return false;

		for (RXmlRecord rec : aryRecord) {
			if (rec.m_strTag.equals("category")) {
				DocCategoryInfo dCategory = new DocCategoryInfo();
				dCategory.m_strItemID = rec.Get("category_id");
				dCategory.m_strCategoryName = rec.Get("category_name");
				aryCategory.add(dCategory);
			}
			else if (rec.m_strTag.equals("menu")) {
				DocMenuInfo dMenu = new DocMenuInfo();
				dMenu.m_strModuleID = rec.Get("module_id");
				dMenu.m_strCategoryID = rec.Get("category_id");
				dMenu.m_strModuleName = rec.Get("module_name");
				dMenu.m_strIconID = rec.Get("icon_id");
				dMenu.setUpdateTime(rec.Get("update_time"));
				dMenu.setLastModifiedTime(rec.Get("last_modified_time"));
				aryMenuInfo.add(dMenu);
			}
			else if (rec.m_strTag.equals("template_no")) {
				try {
					int nTemplateNo = Integer.parseInt(rec.m_strText);
					new RPreferences(ctx, ctx.getString(R.string.PRE_NAME), Context.MODE_PRIVATE)
						.SetPreferencesInt(ctx.getString(R.string.PRE_KEY_TEMPLATE_NO), nTemplateNo);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * The shops of the map module. Never null: empty when the stream is null or not well-formed.
	 */
	public ArrayList<DocMapInfo> GetMapXmlData(InputStream is)
	{
		ArrayList<DocMapInfo> aryMapInfo = new ArrayList<DocMapInfo>();
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return aryMapInfo;

		for (RXmlRecord rec : aryRecord) {
			DocMapInfo dMap = new DocMapInfo();
			dMap.m_strID = rec.Get("map_item_id");
			dMap.m_strShopName = rec.Get("map_shop_name");
			dMap.m_strShopAddress = rec.Get("map_address");
			dMap.m_fLatitude = rec.GetDouble("map_latitude");
			dMap.m_fLongitude = rec.GetDouble("map_longitude");
			aryMapInfo.add(dMap);
		}
		return aryMapInfo;
	}

	/**
	 * Fills an image from one <image> map. The owner's item ID and the image kind come from the caller; the file
	 * name defaults to file ID + "." + type.
	 */
	private void SetImageInfo(DocImageInfo dImage, HashMap<String, String> mapImage, String strItemID, int nKind)
	{
		RXmlRecord rec = new RXmlRecord("image");
		rec.m_mapField.putAll(mapImage);
		dImage.m_strItemID = strItemID;
		dImage.m_nImageKind = nKind;
		dImage.m_strFileID = rec.Get("img_file_id");
		dImage.m_nImageFlag = rec.GetInt("img_disp_flag");
		dImage.m_nImageVersion = rec.GetInt("img_version");
		dImage.m_nImageSize = rec.GetInt("img_size");
		dImage.m_strImageURLPath = rec.Get("img_path");
		dImage.m_strImageCaption = rec.Get("img_caption");
		if (rec.Get("img_file_type").length() > 0) dImage.m_strImageType = rec.Get("img_file_type");
		dImage.m_strImageFileName = rec.Get("img_file_name");
		if (dImage.m_strImageFileName.length() == 0) dImage.m_strImageFileName = dImage.m_strFileID + "." + dImage.m_strImageType;
	}

	/**
	 * One child of the root: its tag, its own text (for a leaf such as <template_no>), its fields and its images.
	 */
	private static class RXmlRecord {
		String m_strTag = "";
		String m_strText = "";
		HashMap<String, String> m_mapField = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> m_aryImage = new ArrayList<HashMap<String, String>>();

		RXmlRecord(String strTag)
		{
			m_strTag = strTag;
		}

		String Get(String strKey)
		{
			String strValue = m_mapField.get(strKey);
			return strValue == null ? "" : strValue.trim();
		}

		int GetInt(String strKey)
		{
			try {
				return Integer.parseInt(Get(strKey));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		double GetDouble(String strKey)
		{
			try {
				return Double.parseDouble(Get(strKey));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/**
	 * Reads every child of the root element as a record, in document order. Null when the stream is null or not
	 * well-formed.
	 */
	private ArrayList<RXmlRecord> ReadRecords(InputStream is)
	{
		if (is == null) return null;

		ArrayList<RXmlRecord> aryRecord = new ArrayList<RXmlRecord>();
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, "UTF-8");

			RXmlRecord rec = null;
			HashMap<String, String> mapImage = null;
			int nEvent;
			while ((nEvent = xpp.next()) != XmlPullParser.END_DOCUMENT) {
				int nDepth = xpp.getDepth();
				if (nEvent == XmlPullParser.TEXT && nDepth == 2) {
					rec.m_strText += xpp.getText();
				}
				if (nEvent != XmlPullParser.START_TAG) continue;

				String strTag = xpp.getName();
				if (nDepth == 2) {
					rec = new RXmlRecord(strTag);
					aryRecord.add(rec);
				}
				else if (nDepth == 3 && strTag.equals("image")) {
					mapImage = new HashMap<String, String>();
					rec.m_aryImage.add(mapImage);
				}
				else if (nDepth == 3) {
					rec.m_mapField.put(strTag, xpp.nextText());
				}
				else if (nDepth == 4 && mapImage != null) {
					mapImage.put(strTag, xpp.nextText());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		for (RXmlRecord rec : aryRecord) {
			rec.m_strText = rec.m_strText.trim();
		}
		return aryRecord;
	}

	/**
	 * The entries of a link-list module (content_info). Null when the stream is null or not well-formed.
	 */
	public ArrayList<DocContentInfo> GetContentXmlData(InputStream is)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return null;

		ArrayList<DocContentInfo> aryContent = new ArrayList<DocContentInfo>();
		for (RXmlRecord rec : aryRecord) {
			DocContentInfo dContent = new DocContentInfo();
			dContent.m_strID = rec.Get("content_item_id");
			dContent.m_strName = rec.Get("content_name");
			dContent.m_strContent = rec.Get("content_content");
			aryContent.add(dContent);
		}
		return aryContent;
	}

	/**
	 * The coupons, in document order. Null when the stream is null or not well-formed.
	 */
	public ArrayList<DocCouponInfo> GetCouponXmlData(InputStream is)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return null;

		ArrayList<DocCouponInfo> aryCoupon = new ArrayList<DocCouponInfo>();
		for (RXmlRecord rec : aryRecord) {
			DocCouponInfo dCoupon = new DocCouponInfo();
			dCoupon.m_strItemID = rec.Get("coupon_item_id");
			dCoupon.m_strTitle = rec.Get("coupon_title");
			dCoupon.m_strTermDate = rec.Get("coupon_term_date");
			dCoupon.m_strNaiyou = rec.Get("coupon_naiyou");
			aryCoupon.add(dCoupon);
		}
		return aryCoupon;
	}

	/**
	 * The shop entries, each with its first image (kind 13). Null when the stream is null or not well-formed.
	 */
	public ArrayList<DocShopInfo> GetShopXmlData(InputStream is)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return null;

		ArrayList<DocShopInfo> aryShop = new ArrayList<DocShopInfo>();
		for (RXmlRecord rec : aryRecord) {
			DocShopInfo dShop = new DocShopInfo();
			dShop.m_strItemID = rec.Get("shop_item_id");
			dShop.m_strDispType = rec.Get("shop_disp_type");
			dShop.m_strURL = rec.Get("shop_url");
			if (rec.m_aryImage.size() > 0) SetImageInfo(dShop.m_csShopInfoImg, rec.m_aryImage.get(0), dShop.m_strItemID, 13);
			aryShop.add(dShop);
		}
		return aryShop;
	}

	/**
	 * The point card's rewards, each with its first image (kind 17). Null when the stream is null or not well-formed.
	 */
	public ArrayList<DocPointInfo> GetPointXmlData(InputStream is)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return null;

		ArrayList<DocPointInfo> aryPoint = new ArrayList<DocPointInfo>();
		for (RXmlRecord rec : aryRecord) {
			DocPointInfo dPoint = new DocPointInfo();
			dPoint.m_strItemID = rec.Get("point_item_id");
			dPoint.m_strTitle = rec.Get("point_title");
			dPoint.m_strProviso = rec.Get("point_proviso");
			dPoint.m_nPoint = rec.GetInt("point_point");
			dPoint.m_strTerm = rec.Get("point_term");
			if (rec.m_aryImage.size() > 0) SetImageInfo(dPoint.m_csPointImg, rec.m_aryImage.get(0), dPoint.m_strItemID, 17);
			aryPoint.add(dPoint);
		}
		return aryPoint;
	}

	/**
	 * The games of the game module (opening and closing texts). Null when the stream is null or not well-formed.
	 */
	public ArrayList<DocGameInfo> GetGameXmlData(InputStream is)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return null;

		ArrayList<DocGameInfo> aryGameInfo = new ArrayList<DocGameInfo>();
		for (RXmlRecord rec : aryRecord) {
			DocGameInfo dGame = new DocGameInfo();
			dGame.m_strGameItemID = rec.Get("game_item_id");
			dGame.m_strGameTitle = rec.Get("game_title");
			dGame.m_strGameOpening = rec.Get("game_pening");
			dGame.m_strGameClosing = rec.Get("game_closing");
			aryGameInfo.add(dGame);
		}
		return aryGameInfo;
	}

	/**
	 * The pamphlets, in document order. A record's first image is its thumbnail (kind 15), every further one an
	 * image of the pamphlet (kind 16). Null when the stream is null or not well-formed.
	 */
	public ArrayList<DocPamphletInfo> GetPamphletXmlData(InputStream is)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return null;

		ArrayList<DocPamphletInfo> aryPamphlet = new ArrayList<DocPamphletInfo>();
		for (RXmlRecord rec : aryRecord) {
			DocPamphletInfo dPamphlet = new DocPamphletInfo();
			dPamphlet.m_strItemID = rec.Get("pamphlet_item_id");
			dPamphlet.m_strTitle = rec.Get("pamphlet_title");
			dPamphlet.m_strText = rec.Get("pamphlet_text");
			dPamphlet.m_fLatitude = rec.GetDouble("pamphlet_latitude");
			dPamphlet.m_fLongitude = rec.GetDouble("pamphlet_longtude");
			dPamphlet.m_strTag = rec.Get("pamphlet_tag");
			for (int i = 0; i < rec.m_aryImage.size(); i++) {
				DocImageInfo dImage = i == 0 ? dPamphlet.m_csThmubImg : new DocImageInfo();
				SetImageInfo(dImage, rec.m_aryImage.get(i), dPamphlet.m_strItemID, i == 0 ? 15 : 16);
				if (i > 0) dPamphlet.m_aryImage.add(dImage);
			}
			aryPamphlet.add(dPamphlet);
		}
		return aryPamphlet;
	}

	/**
	 * The pamphlet tags (modid pamphlettag), each with its first image as thumbnail (kind 15). Null when the
	 * stream is null or not well-formed.
	 */
	public ArrayList<DocPamphletCatalog> GetPamphletTagXmlData(InputStream is)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return null;

		ArrayList<DocPamphletCatalog> aryCatalog = new ArrayList<DocPamphletCatalog>();
		for (RXmlRecord rec : aryRecord) {
			DocPamphletCatalog dCatalog = new DocPamphletCatalog();
			dCatalog.m_strItemID = rec.Get("pamphlet_catalog_item_id");
			dCatalog.m_strTitle = rec.Get("pamphlet_catalog_title");
			dCatalog.m_strTag = rec.Get("pamphlet_catalog_tag");
			if (rec.m_aryImage.size() > 0) SetImageInfo(dCatalog.m_csThmubImg, rec.m_aryImage.get(0), dCatalog.m_strItemID, 15);
			aryCatalog.add(dCatalog);
		}
		return aryCatalog;
	}

	/**
	 * The gallery entries, each with its image (kind 12). Null when the stream is null or not well-formed.
	 */
	public ArrayList<DocGalleryInfo> GetGalleryXmlData(InputStream is)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return null;

		ArrayList<DocGalleryInfo> aryGallery = new ArrayList<DocGalleryInfo>();
		for (RXmlRecord rec : aryRecord) {
			DocGalleryInfo dGallery = new DocGalleryInfo();
			dGallery.m_strItemID = rec.Get("gallery_item_id");
			dGallery.m_strURL = rec.Get("gallery_url");
			if (rec.m_aryImage.size() > 0) SetImageInfo(dGallery.m_csGalleryImg, rec.m_aryImage.get(0), dGallery.m_strItemID, 12);
			aryGallery.add(dGallery);
		}
		return aryGallery;
	}

	/**
	 * The horizontal gallery entries, each with its image (kind 13). Null when the stream is null or not well-formed.
	 */
	public ArrayList<DocHGalleryInfo> GetHGalleryXmlData(InputStream is)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return null;

		ArrayList<DocHGalleryInfo> aryGallery = new ArrayList<DocHGalleryInfo>();
		for (RXmlRecord rec : aryRecord) {
			DocHGalleryInfo dGallery = new DocHGalleryInfo();
			dGallery.m_strItemID = rec.Get("hgallery_item_id");
			dGallery.m_strURL = rec.Get("hgallery_url");
			if (rec.m_aryImage.size() > 0) SetImageInfo(dGallery.m_csGalleryImg, rec.m_aryImage.get(0), dGallery.m_strItemID, 13);
			aryGallery.add(dGallery);
		}
		return aryGallery;
	}

	/**
	 * The staff entries (nCatalogFlag 0: person_* fields, hours shown when a start time is given) or the catalog
	 * entries (1: catalog_* fields). A record's first <image> is its thumbnail (the module's kind nThumbKind), the
	 * others its images (nThumbKind + 1). Null when the stream is null or not well-formed.
	 */
	public ArrayList<DocStaffCatalogInfo> GetStaffCatalogXmlData(InputStream is, int nCatalogFlag, int nThumbKind)
	{
		ArrayList<RXmlRecord> aryRecord = ReadRecords(is);
		if (aryRecord == null) return null;

		String strPrefix = nCatalogFlag == 0 ? "person_" : "catalog_";
		ArrayList<DocStaffCatalogInfo> aryStaffCatalog = new ArrayList<DocStaffCatalogInfo>();
		for (RXmlRecord rec : aryRecord) {
			DocStaffCatalogInfo dStaffCatalog = new DocStaffCatalogInfo();
			dStaffCatalog.m_strItemID = rec.Get(strPrefix + "item_id");
			dStaffCatalog.m_strName = rec.Get(strPrefix + "name");
			dStaffCatalog.m_strHourStart = rec.Get("person_hour_start");
			dStaffCatalog.m_strHourEnd = rec.Get("person_hour_end");
			dStaffCatalog.m_bHourDispFlag = dStaffCatalog.m_strHourStart.length() > 0;
			for (int nIndex = 0; nIndex < rec.m_aryImage.size(); nIndex++) {
				DocImageInfo dImage = nIndex == 0 ? dStaffCatalog.m_csThmubImg : new DocImageInfo();
				SetImageInfo(dImage, rec.m_aryImage.get(nIndex), dStaffCatalog.m_strItemID, nIndex == 0 ? nThumbKind : nThumbKind + 1);
				if (nIndex > 0) dStaffCatalog.m_aryImage.add(dImage);
			}
			aryStaffCatalog.add(dStaffCatalog);
		}
		return aryStaffCatalog;
	}
}
