/*
 * Owns one SQLite database, opened through a helper that builds every table in TABLES with an
 * added autoincrement _id key. OpenDB must succeed before readDB, InsertDB, writeDB or DeleteDB
 * are called, because they all use the handle it sets. CloseDB closes the helper and clears that
 * handle. The write methods turn any exception into a return code, while readDB passes query
 * errors to the caller.
 */
package eda.shopapp.app.jone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**********************************************************************
 * SQLite3アクセスの基本クラス。RDBShopappが使う表をすべて作る
 **********************************************************************/

public class RDBBase
{
	//表名と列（_id以外）
	private static final String[] TABLES = {
		"category_info (category_id TEXT, category_name TEXT, category_count INTEGER)",
		"menu_info (module_id TEXT, category_id TEXT, module_name TEXT, icon_id TEXT, update_time TEXT, last_modified_time TEXT)",
		"news_info (news_detail TEXT, news_date TEXT)",
		"coupon_info (coupon_item_id TEXT, coupon_title TEXT, coupon_term_date TEXT, coupon_naiyou TEXT)",
		"syukin_info (person_item_id TEXT, person_name TEXT, person_hour_start TEXT, person_hour_end TEXT)",
		"gallery_info (gallery_item_id TEXT, gallery_url TEXT)",
		"hgallery_info (hgallery_item_id TEXT, hgallery_url TEXT)",
		"catalog_info (catalog_item_id TEXT, catalog_name TEXT)",
		"catalog_info2 (catalog_item_id TEXT, catalog_name TEXT)",
		"catalog_info3 (catalog_item_id TEXT, catalog_name TEXT)",
		"image_info (img_item_id TEXT, img_file_id TEXT, img_version INTEGER, img_file_type TEXT, img_disp_flag INTEGER, img_kind INTEGER, img_path TEXT, img_file_name TEXT, img_caption TEXT, img_size INTEGER)",
		"map_info (map_item_id TEXT, map_shop_name TEXT, map_address TEXT, map_longitude REAL, map_latitude REAL)",
		"content_info (content_item_id TEXT, content_module_id TEXT, content_name TEXT, content_content TEXT)",
		"game_info (game_item_id TEXT, game_title TEXT, game_pening TEXT, game_closing TEXT)",
		"shop_info (shop_item_id TEXT, shop_disp_type TEXT, shop_url TEXT)",
		"point_info (point_item_id TEXT, point_title TEXT, point_proviso TEXT, point_point INTEGER, point_term TEXT)",
		"pamphlet_info (pamphlet_item_id TEXT, pamphlet_title TEXT, pamphlet_text TEXT, pamphlet_longtude REAL, pamphlet_latitude REAL, pamphlet_tag TEXT)",
		"pamphlet_info2 (pamphlet_item_id TEXT, pamphlet_title TEXT, pamphlet_text TEXT, pamphlet_longtude REAL, pamphlet_latitude REAL)",
		"pamphlet_catalog (pamphlet_catalog_item_id TEXT, pamphlet_catalog_title TEXT, pamphlet_catalog_tag TEXT)",
	};

	private SQLiteOpenHelper m_csHelper = null;
	private SQLiteDatabase m_csDB = null;

	public RDBBase()
	{
	}

	//DBを開く。無ければ表を作る。版が変われば作り直す（中身はサーバーのキャッシュ）
	public boolean OpenDB(Context csContext, String strDBName, int nDBVersion)
	{
		// The helper is rebuilt on each call. A version that differs from the file's stored
		// version triggers onUpgrade when the database is opened.
		m_csHelper = new SQLiteOpenHelper(csContext, strDBName, null, nDBVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for(String strTable : TABLES) {
					// Each entry has one "(", so "news_info (news_detail TEXT, news_date TEXT)"
					// becomes "CREATE TABLE news_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,
					// news_detail TEXT, news_date TEXT)".
					db.execSQL("CREATE TABLE " + strTable.replace("(", "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "));
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int nOld, int nNew) {
				for(String strTable : TABLES) {
					// The table name is the text before the first space, so each entry must keep
					// the "name (" form. Every table is dropped whatever the old and new versions
					// are.
					db.execSQL("DROP TABLE IF EXISTS " + strTable.substring(0, strTable.indexOf(' ')));
				}
				onCreate(db);
			}
		};
		try {
			// Tables are created or rebuilt inside this call, so a schema error also lands in the
			// catch.
			m_csDB = m_csHelper.getWritableDatabase();
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	public void CloseDB()
	{
		if(m_csHelper != null) m_csHelper.close();
		m_csDB = null;
	}

	public Cursor readDB(String strSQL)
	{
		// The SQL runs as given, with no bound arguments; the caller must close the returned
		// Cursor.
		return m_csDB.rawQuery(strSQL, null);
	}

	public long InsertDB(String strTable, ContentValues cv)
	{
		try {
			return m_csDB.insert(strTable, null, cv);
		} catch(Exception e) {
			return -1;
		}
	}

	//条件に合う行を更新し、無ければ追加する
	public long writeDB(ContentValues cv, String strTable, String strWhere)
	{
		// An empty ContentValues returns 0 without touching the table, the same value a successful
		// update returns.
		if(cv.size() == 0) return 0;
		try {
			// Returns 0 when existing rows were updated, otherwise the new row ID from the insert,
			// or -1. A null strWhere updates every row, so the insert happens only when the table
			// is empty.
			if(m_csDB.update(strTable, cv, strWhere, null) > 0) return 0;
			return m_csDB.insert(strTable, null, cv);
		} catch(Exception e) {
			return -1;
		}
	}

	public int DeleteDB(String strTable, String strWhere)
	{
		try {
			// A null strWhere deletes all rows. An error reports 0 rows, which looks the same as
			// no match.
			return m_csDB.delete(strTable, strWhere, null);
		} catch(Exception e) {
			return 0;
		}
	}
}
