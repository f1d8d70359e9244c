/*
 * Maps each table of an app's SQLite database to readers and to single-row insert, update and
 * delete calls over Doc objects; every table method goes through the RDBBase helpers readDB,
 * InsertDB, writeDB or DeleteDB. A list reader builds SELECT * FROM one table and appends the
 * caller's WHERE and ORDER BY text as given. It then walks the cursor from first row to last,
 * filling a new object per row, and closes the cursor; a null cursor or an exception from readDB
 * gives an empty list instead. Writers copy object fields into ContentValues keyed by column name.
 * Most updates and deletes pick rows by a key column whose value is quoted through toSqlLiteral.
 * OpenDB hands the context, name and version to the base class and CloseDB calls the base close,
 * so the table calls are made between the two.
 */
package eda.shopapp.app.jone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;

import roukiru.RLib.RTime;

/**********************************************************************
 * SQLite3アクセス用クラス
 **********************************************************************/

public class RDBShopapp extends RDBBase
{
	/**
	 * Holds the context given to OpenDB and stays null until OpenDB runs; OpenDB passes it on to
	 * the base class.
	 */
	private Context m_csContext = null;

	//コンストラクタ
	public RDBShopapp()
	{
		// Nothing is opened here; the database is opened only when OpenDB is called.
		super();
	}

	//DB生成
	public boolean OpenDB(Context csContext , String strDBName , int nDBVersion )
	{
		// The context is stored before delegating, and the base class result is returned to the
		// caller unchanged.
		m_csContext = csContext;
		return super.OpenDB( m_csContext , strDBName , nDBVersion );
	}

	//DB破棄
	public void CloseDB()
	{
		// Only delegates to the base class; m_csContext is left as it was.
		super.CloseDB();
	}

	//文字列をSQLリテラルに変換
	private static String toSqlLiteral( String strValue )
	{
		// String.valueOf turns a null argument into the text null before escaping, so a null id
		// becomes the quoted literal 'null', and a test such as category_id = 'null' never matches
		// a row whose column is SQL NULL. sqlEscapeString wraps the text in single quotes and
		// doubles any quote inside, so O'Neil becomes 'O''Neil' and stays one literal in the built
		// clause.
		return DatabaseUtils.sqlEscapeString( String.valueOf( strValue ) );
	}

	//カテゴリー情報の取得
	public ArrayList<DocCategoryInfo> GetCategoryInfoTable(String strWhere , String strOrder )
	{
		// The early returns below hand back this same empty list, so this reader gives either a
		// list or an exception, never null.
		ArrayList<DocCategoryInfo> aryDownloadList = new ArrayList<DocCategoryInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM category_info";
		// strWhere is appended as raw SQL with no quoting, so the caller must quote any string
		// values in it. With strWhere "category_count > 0" and strOrder "category_name" the
		// statement becomes SELECT * FROM category_info WHERE category_count > 0 ORDER BY
		// category_name. Only null skips a clause; an empty string still appends WHERE with
		// nothing after it.
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			// A null cursor and any exception thrown by readDB both end in the empty list, so a
			// failed query looks to the caller like a table with no matching rows.
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		// Moves to the first row before the counted loop. With zero rows the loop body never runs,
		// so the result of this move is not checked.
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		// Runs exactly getCount times and calls moveToNext at the end of each pass, so the list
		// keeps the cursor's row order, which is the ORDER BY order when one was given.
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocCategoryInfo dDown = new DocCategoryInfo();
			//TODO:_Idは未入力
			dDown.m_strItemID		=csCursor.getString(csCursor.getColumnIndex("category_id"));
			// Columns are looked up by name through getColumnIndex, so the column order of SELECT
			// * does not matter, but the names category_id, category_name and category_count must
			// exist in the table.
			dDown.m_strCategoryName	=csCursor.getString(csCursor.getColumnIndex("category_name"));
			// The _id column is not copied, so these objects carry only key, name and count;
			// updates and deletes for this table match on category_id for that reason.
			dDown.m_nCategoryCount	=csCursor.getInt(csCursor.getColumnIndex("category_count"));
			
			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		// The cursor is closed only on this path. The early returns above happen while csCursor is
		// still null, so they leave nothing open.
		csCursor.close();

		return aryDownloadList;
	}
	
	//カテゴリー情報の登録
	public void InsertCategoryInfoTable( DocCategoryInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			// A null argument is ignored: no row is written and the caller is not told.
			return;
		}

		//新規追加の設定作成
		ContentValues cvTmp = new ContentValues();
		// These column names must match the ones GetCategoryInfoTable reads back. No existence
		// check is made, so inserting the same category_id twice asks InsertDB for a second row.
		cvTmp.put("category_id"		, dDown.m_strItemID );
		cvTmp.put("category_name"	, dDown.m_strCategoryName );
		// m_nCategoryCount goes in as an integer value, matching the getInt used when the row is
		// read.
		cvTmp.put("category_count"	, dDown.m_nCategoryCount );

		//追加を実行
		super.InsertDB( "category_info" , cvTmp );
	}

	//カテゴリー情報の更新
	public void UpdateCategoryInfoTable( DocCategoryInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成
		ContentValues cvTmp = new ContentValues();
		// The key column is written too, with the same value the condition matches on, so
		// category_id stays as it was. Every row whose category_id equals it is rewritten, not
		// just the first.
		cvTmp.put("category_id"		, dDown.m_strItemID );
		cvTmp.put("category_name"	, dDown.m_strCategoryName );
		cvTmp.put("category_count"	, dDown.m_nCategoryCount );

		//更新を実行
		super.writeDB( cvTmp , "category_info" , "category_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}
	

	//カテゴリー情報の削除
	public void DeleteCategoryTable( DocCategoryInfo dDown  )
	{
		// Requires a non-null dDown, because its m_strItemID is read without a guard. Only
		// category_id takes part; the name and count in dDown do not narrow the delete.
		super.DeleteDB( "category_info" , "category_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}

	//カテゴリー情報の削除
	public void DeleteAllCategoryTable()
	{
		// Passes null as the condition instead of a key test. DeleteAllContentTable is the one
		// DeleteAll method in this class that passes a condition.
		super.DeleteDB("category_info" , null );
	}

	//メニュー情報の取得
	public ArrayList<DocMenuInfo> GetMenuInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocMenuInfo> aryDownloadList = new ArrayList<DocMenuInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM menu_info";
		// Built the same way as the category reader: each clause is appended only when its text is
		// non-null. For example, strWhere "category_id = 'C1'" limits the result to the modules of
		// one category.
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			// Failure handling matches the category reader: a null cursor or an exception gives an
			// empty list.
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocMenuInfo dDown = new DocMenuInfo();
			//TODO:_Idは未入力
			dDown.m_strModuleID		=csCursor.getString( csCursor.getColumnIndex( "module_id" ) );
			// Four text columns are copied as stored. module_id is the key that
			// UpdateMenuInfoTable and DeleteMenuTable match on.
			dDown.m_strCategoryID	=csCursor.getString( csCursor.getColumnIndex( "category_id" ) );
			dDown.m_strModuleName	=csCursor.getString( csCursor.getColumnIndex( "module_name" ) );
			dDown.m_strIconID		=csCursor.getString( csCursor.getColumnIndex( "icon_id" ) );
			// 時刻の読み込み
			dDown.setUpdateTime( csCursor.getString( csCursor.getColumnIndex( "update_time" ) ) );
			// Both times arrive as stored text and are handed to setters on DocMenuInfo for
			// conversion. In this class last_modified_time is written only by
			// UpdateMenuInfoLastModified.
			dDown.setLastModifiedTime( csCursor.getString( csCursor.getColumnIndex( "last_modified_time" ) ) );

			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
	
	//メニュー情報の登録
	public void InserttMenuInfoTable( DocMenuInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			// A null argument writes nothing.
			return;
		}

		//新規追加の設定作成
		ContentValues cvTmp = new ContentValues();
		// Text fields go in as given; a null field becomes a null value in ContentValues.
		cvTmp.put("module_id"		, dDown.m_strModuleID );
		cvTmp.put("category_id"		, dDown.m_strCategoryID );
		cvTmp.put("module_name"		, dDown.m_strModuleName );
		cvTmp.put("icon_id"			, dDown.m_strIconID );
		// 時刻の変換
		try {
			// update_time is formatted from the millisecond time of m_csUpdateCalender with the
			// pattern yyyy-MM-dd HH:mm:ss, a fixed-width form whose text order follows time order.
			// If the calendar is null or formatting throws, the stack trace is printed and the row
			// is still inserted, but without update_time.
			cvTmp.put( "update_time" ,
					   RTime.GetStrDate( dDown.m_csUpdateCalender.getTimeInMillis() ,
					  					 "yyyy-MM-dd HH:mm:ss" ) );
		} catch( Exception e ) {
			e.printStackTrace();
		}

		//追加を実行
		super.InsertDB( "menu_info" , cvTmp );
	}

	//メニュー情報の更新
	public void UpdateMenuInfoTable( DocMenuInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成
		ContentValues cvTmp = new ContentValues();
		// Every column except last_modified_time is rewritten, so an update leaves the
		// last-modified stamp as it was; that column has its own method below.
		cvTmp.put("module_id"		, dDown.m_strModuleID );
		cvTmp.put("category_id"		, dDown.m_strCategoryID );
		cvTmp.put("module_name"		, dDown.m_strModuleName );
		cvTmp.put("icon_id"			, dDown.m_strIconID );
		// 時刻の変換
		try {
			// Conversion and fallback work as in the insert: on failure update_time is left out of
			// cvTmp, so the stored value of that column does not change.
			cvTmp.put( "update_time" ,
					   RTime.GetStrDate( dDown.m_csUpdateCalender.getTimeInMillis( ) ,
					  					 "yyyy-MM-dd HH:mm:ss" ) );
		} catch( Exception e ) {
			e.printStackTrace();
		}

		//更新を実行
		super.writeDB( cvTmp , "menu_info" , "module_id = " + toSqlLiteral( dDown.m_strModuleID ) );
	}

	// 最終更新日付の変更
	public void UpdateMenuInfoLastModified( DocMenuInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成
		ContentValues cvTmp = new ContentValues();
		// 時刻の変換
		try {
			// Only last_modified_time, taken from m_csLastModified, goes into cvTmp, so no other
			// column changes. If the conversion throws, cvTmp reaches writeDB empty.
			cvTmp.put( "last_modified_time" ,
					   RTime.GetStrDate( dDown.m_csLastModified.getTimeInMillis( ) ,
					  					 "yyyy-MM-dd HH:mm:ss" ) );
		} catch( Exception e ) {
			e.printStackTrace();
		}

		//更新を実行
		super.writeDB( cvTmp , "menu_info" , "category_id = " + toSqlLiteral( dDown.m_strCategoryID ) + " AND module_id = " + toSqlLiteral( dDown.m_strModuleID ) );
	}

	//メニュー情報の削除
	public void DeleteMenuTable( DocMenuInfo dDown )
	{
		// Matches module_id alone, like UpdateMenuInfoTable, while UpdateMenuInfoLastModified also
		// requires category_id. Requires a non-null dDown.
		super.DeleteDB("menu_info" , "module_id = " + toSqlLiteral( dDown.m_strModuleID ) );
	}

	//メニュー情報の削除
	public void DeleteAllMenuTable()
	{
		super.DeleteDB( "menu_info" , null );
	}

	//お知らせ情報の取得
	public ArrayList<DocNewsInfo> GetNewsInfoTable( String strWhere , String strOrder )
	{
		ArrayList<DocNewsInfo> aryDownloadList = new ArrayList<DocNewsInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM news_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocNewsInfo dDown = new DocNewsInfo();
			// Unlike most readers here, _id is copied, and DeleteNewsTable needs that value to
			// find the row again.
			dDown.m_nID				= csCursor.getInt( csCursor.getColumnIndex( "_id" ) );
			dDown.m_strDetail		= csCursor.getString( csCursor.getColumnIndex( "news_detail" ) );
			dDown.m_strDate			= csCursor.getString( csCursor.getColumnIndex( "news_date") );

			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
	
	//お知らせ情報の登録
	public void InsertNewsInfoTable( DocNewsInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//新規追加の設定作成
		ContentValues cvTmp = new ContentValues();
		// No _id is supplied, so the database assigns it. Only the detail text and the date string
		// are stored, and the date is kept as given with no format check.
		cvTmp.put( "news_detail"						, dDown.m_strDetail );
		cvTmp.put( "news_date"							, dDown.m_strDate );

		//追加を実行
		super.InsertDB( "news_info" , cvTmp );
	}

	/**
	 * Deletes by the integer _id, which is appended without quotes because it is an int. An object
	 * built by hand rather than read through GetNewsInfoTable matches only a row whose _id equals
	 * its m_nID default. Requires a non-null dDown.
	 */
	public void DeleteNewsTable( DocNewsInfo dDown  )
	{
		super.DeleteDB( "news_info" , "_id = " + dDown.m_nID );
	}

	/**
	 * Removes every news row by passing null as the condition.
	 */
	public void DeleteAllNewsTable()
	{
		super.DeleteDB( "news_info" , null );
	}
	
	
	/**
	 * Reads coupon rows using the same clause building and failure handling as the other readers,
	 * and each object also carries the row's _id.
	 */
	public ArrayList<DocCouponInfo> GetCouponInfoTable( String strWhere , String strOrder )
	{
		ArrayList<DocCouponInfo> aryDownloadList = new ArrayList<DocCouponInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM coupon_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocCouponInfo dDown = new DocCouponInfo();
			// _id is read so that objects returned here can be passed to DeleteCouponTable.
			dDown.m_nID				= csCursor.getInt( csCursor.getColumnIndex( "_id" ) );
			// The other four columns are text; coupon_term_date is read as stored and not parsed.
			dDown.m_strItemID		= csCursor.getString( csCursor.getColumnIndex( "coupon_item_id" ) );
			dDown.m_strTitle		= csCursor.getString( csCursor.getColumnIndex( "coupon_title" ) );
			dDown.m_strTermDate		= csCursor.getString( csCursor.getColumnIndex( "coupon_term_date" ) );
			dDown.m_strNaiyou		= csCursor.getString( csCursor.getColumnIndex( "coupon_naiyou" ) );

			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
	
	/**
	 * Stores the four coupon fields and leaves _id to the database; dDown.m_nID is not written.
	 */
	public void InsertCouponInfoTable( DocCouponInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//新規追加の設定作成
		ContentValues cvTmp = new ContentValues();
		cvTmp.put( "coupon_item_id"						, dDown.m_strItemID );
		cvTmp.put( "coupon_title"							, dDown.m_strTitle );
		cvTmp.put( "coupon_term_date"						, dDown.m_strTermDate );
		cvTmp.put( "coupon_naiyou"							, dDown.m_strNaiyou );
		//追加を実行
		super.InsertDB( "coupon_info" , cvTmp );
	}
	
	/**
	 * Rewrites the four coupon fields in every row whose coupon_item_id matches, while
	 * DeleteCouponTable picks its row by _id. When an item id occurs more than once, the two calls
	 * can therefore reach different rows.
	 */
	public void UpdateCouponInfoTable( DocCouponInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成
		ContentValues cvTmp = new ContentValues();
		cvTmp.put( "coupon_item_id"						, dDown.m_strItemID );
		cvTmp.put( "coupon_title"							, dDown.m_strTitle );
		cvTmp.put( "coupon_term_date"						, dDown.m_strTermDate );
		cvTmp.put( "coupon_naiyou"							, dDown.m_strNaiyou );
		//更新を実行
		super.writeDB( cvTmp , "coupon_info" , "coupon_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}
	
	/**
	 * Deletes only the row whose _id equals m_nID; the integer needs no quoting. Requires a
	 * non-null dDown.
	 */
	public void DeleteCouponTable( DocCouponInfo dDown  )
	{
		super.DeleteDB( "coupon_info" , "_id = " + dDown.m_nID );
	}

	//クーポン情報の削除
	public void DeleteAllCouponTable()
	{
		// Clears the coupon table with a null condition.
		super.DeleteDB("coupon_info" , null );
	}
	
	//在宅情報の取得
	public ArrayList<DocStaffCatalogInfo> GetSyukinInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocStaffCatalogInfo> aryDownloadList = new ArrayList<DocStaffCatalogInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM syukin_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocStaffCatalogInfo dDown = new DocStaffCatalogInfo();
			//TODO:_Idは未入力
			dDown.m_strItemID		= csCursor.getString( csCursor.getColumnIndex( "person_item_id" ) );
			// Fills the name and the start and end hours of DocStaffCatalogInfo. The catalog
			// tables use the same type but read only item id and name, so the hour fields hold
			// data here and keep their defaults there.
			dDown.m_strName			= csCursor.getString( csCursor.getColumnIndex( "person_name" ) );
			dDown.m_strHourStart	= csCursor.getString( csCursor.getColumnIndex( "person_hour_start" ) );
			// Hours stay as stored text; nothing here parses them as times.
			dDown.m_strHourEnd		= csCursor.getString( csCursor.getColumnIndex( "person_hour_end" ) );

			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}

	//在宅情報の登録
	public void InsertSyukinInfoTable( DocStaffCatalogInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//新規追加の設定作成
		ContentValues cvTmp = new ContentValues();
		// Writes the four person columns; a second insert with the same person_item_id asks
		// InsertDB for another row.
		cvTmp.put( "person_item_id"							, dDown.m_strItemID );
		cvTmp.put( "person_name"							, dDown.m_strName );
		cvTmp.put( "person_hour_start"						, dDown.m_strHourStart );
		cvTmp.put( "person_hour_end"						, dDown.m_strHourEnd );

		//追加を実行
		super.InsertDB( "syukin_info" , cvTmp );
	}

	//在宅情報の更新
	public void UpdateSyukinInfoTable( DocStaffCatalogInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成
		ContentValues cvTmp = new ContentValues();
		// person_item_id is written back with its own value, and every row that matches it
		// changes.
		cvTmp.put( "person_item_id"						, dDown.m_strItemID );
		cvTmp.put( "person_name"							, dDown.m_strName );
		cvTmp.put( "person_hour_start"						, dDown.m_strHourStart );
		cvTmp.put( "person_hour_end"						, dDown.m_strHourEnd );

		//更新を実行
		super.writeDB( cvTmp , "syukin_info" , "person_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}
	
	//在宅情報の削除
	public void DeleteSyukinTable( DocStaffCatalogInfo dDown  )
	{
		// Matches on person_item_id only. Requires a non-null dDown.
		super.DeleteDB( "syukin_info" , "person_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}

	//在宅情報の削除
	public void DeleteAllSyukinTable()
	{
		super.DeleteDB("syukin_info" , null );
	}
	
	//ギャラリー情報の取得
	public ArrayList<DocGalleryInfo> GetGalleryInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocGalleryInfo> aryDownloadList = new ArrayList<DocGalleryInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM gallery_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocGalleryInfo dDown = new DocGalleryInfo();
			//TODO:_Idは未入力
			dDown.m_strItemID= csCursor.getString(csCursor.getColumnIndex("gallery_item_id"));
			// Only the item id and the URL are read; _id is not.
			dDown.m_strURL	= csCursor.getString(csCursor.getColumnIndex("gallery_url"));
			
			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
	
	//ギャラリー情報の更新
	public void UpdateGalleryInfoTable( DocGalleryInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成
		ContentValues cvTmp = new ContentValues();
		// Both columns are rewritten in every row whose gallery_item_id matches.
		cvTmp.put("gallery_item_id"	, dDown.m_strItemID );
		cvTmp.put("gallery_url"	, dDown.m_strURL );

		//更新を実行
		super.writeDB( cvTmp , "gallery_info" , "gallery_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}
	
	//ギャラリー情報の登録
	public void InsertGalleryInfoTable( DocGalleryInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//新規追加の設定作成
		ContentValues cvTmp = new ContentValues();
		// Inserts item id and URL with no check for an existing row.
		cvTmp.put("gallery_item_id"	, dDown.m_strItemID );
		cvTmp.put("gallery_url"	, dDown.m_strURL );

		//追加を実行
		super.InsertDB( "gallery_info" , cvTmp );
	}
	
	//ギャラリー情報の削除
	public void DeleteGalleryTable( DocGalleryInfo dDown  )
	{
		// Matches on gallery_item_id only. Requires a non-null dDown.
		super.DeleteDB("gallery_info" , "gallery_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}

	//ギャラリー情報の削除
	public void DeleteAllGalleryTable()
	{
		super.DeleteDB("gallery_info" , null );
	}
	
	//Hギャラリー情報の取得
	public ArrayList<DocHGalleryInfo> GetHGalleryInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocHGalleryInfo> aryDownloadList = new ArrayList<DocHGalleryInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM hgallery_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		// Unlike the other readers, a null strOrder does not leave the order to the database:
		// ORDER BY _id DESC is appended, so rows with a larger _id come first. A strOrder from the
		// caller replaces that default entirely.
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		else
		{
			//並び順の指定がなければ新しい順
			strSQL += " ORDER BY _id DESC";
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocHGalleryInfo dDown = new DocHGalleryInfo();
			//TODO:_Idは未入力
			dDown.m_strItemID= csCursor.getString(csCursor.getColumnIndex("hgallery_item_id"));
			// Only the item id and URL are read, from the hgallery_ columns.
			dDown.m_strURL	= csCursor.getString(csCursor.getColumnIndex("hgallery_url"));
			
			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
	
	//Hギャラリー情報の更新
	public void UpdateHGalleryInfoTable( DocHGalleryInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成
		ContentValues cvTmp = new ContentValues();
		// Both columns are rewritten in every row whose hgallery_item_id matches.
		cvTmp.put("hgallery_item_id"	, dDown.m_strItemID );
		cvTmp.put("hgallery_url"	, dDown.m_strURL );

		//更新を実行
		super.writeDB( cvTmp , "hgallery_info" , "hgallery_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}
	
	//Hギャラリー情報の登録
	public void InsertHGalleryInfoTable( DocHGalleryInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//新規追加の設定作成
		ContentValues cvTmp = new ContentValues();
		// Inserts item id and URL with no existence check.
		cvTmp.put("hgallery_item_id"	, dDown.m_strItemID );
		cvTmp.put("hgallery_url"	, dDown.m_strURL );

		//追加を実行
		super.InsertDB( "hgallery_info" , cvTmp );
	}

	//Hギャラリー情報の削除
	public void DeleteAllHGalleryTable()
	{
		// Clears every row of hgallery_info; no key is involved.
		super.DeleteDB("hgallery_info" , null );
	}

  //カタログ情報の取得
	public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocStaffCatalogInfo> aryDownloadList = new ArrayList<DocStaffCatalogInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM catalog_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocStaffCatalogInfo dDown = new DocStaffCatalogInfo();
			//TODO:_Idは未入力
			dDown.m_strItemID= csCursor.getString(csCursor.getColumnIndex("catalog_item_id"));
			// Only item id and name are filled; the other DocStaffCatalogInfo fields keep their
			// defaults.
			dDown.m_strName	= csCursor.getString(csCursor.getColumnIndex("catalog_name"));
			
			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
    
	//カタログ情報の登録
	public void InsertCatalogInfoTable( DocStaffCatalogInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//新規追加の設定作成
		ContentValues cvTmp = new ContentValues();

		// Writes only the two catalog columns, whatever the hour fields of dDown hold.
		cvTmp.put("catalog_item_id"	, dDown.m_strItemID );
		cvTmp.put("catalog_name"	, dDown.m_strName );

		//追加を実行
		super.InsertDB( "catalog_info" , cvTmp );
	}

	//カタログ情報の更新
	public void UpdateCatalogInfoTable( DocStaffCatalogInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成
		ContentValues cvTmp = new ContentValues();
		// The name is rewritten in every row whose catalog_item_id matches.
		cvTmp.put("catalog_item_id"	, dDown.m_strItemID );
		cvTmp.put("catalog_name"	, dDown.m_strName );

		//更新を実行
		super.writeDB( cvTmp , "catalog_info" , "catalog_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}
	
	//カタログ情報の削除
	public void DeleteCatalogTable( DocStaffCatalogInfo dDown  )
	{
		// Matches on catalog_item_id only. Requires a non-null dDown.
		super.DeleteDB("catalog_info" , "catalog_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}

	//カタログ情報の削除
	public void DeleteAllCatalogTable()
	{
		super.DeleteDB("catalog_info" , null );
	}
  
  	//画像情報の取得
	public ArrayList<DocImageInfo> GetImageInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocImageInfo> aryDownloadList = new ArrayList<DocImageInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM image_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocImageInfo dDown = new DocImageInfo();
			//TODO:_Idは未入力
			dDown.m_strItemID		= csCursor.getString( csCursor.getColumnIndex( "img_item_id" ));
			// img_file_id is the key used by UpdateImageInfoTable, UpdateImageVersion and
			// DeleteImageTable.
			dDown.m_strFileID		= csCursor.getString( csCursor.getColumnIndex( "img_file_id" ) );
			// img_version is read as an int. After the first insert, UpdateImageVersion is its
			// only writer in this class.
			dDown.m_nImageVersion   =csCursor.getInt( csCursor.getColumnIndex( "img_version" ) );
			dDown.m_strImageType	= csCursor.getString( csCursor.getColumnIndex( "img_file_type" ) );
			// img_disp_flag and img_kind are integers copied as stored; GetOneImageData matches
			// img_kind against the same integer.
			dDown.m_nImageFlag		= csCursor.getInt( csCursor.getColumnIndex( "img_disp_flag" ) );
			dDown.m_nImageKind		= csCursor.getInt( csCursor.getColumnIndex( "img_kind" ) );
			dDown.m_strImageURLPath	= csCursor.getString( csCursor.getColumnIndex( "img_path" ) );
			dDown.m_strImageFileName= csCursor.getString( csCursor.getColumnIndex( "img_file_name" ) );
			dDown.m_strImageCaption	= csCursor.getString( csCursor.getColumnIndex( "img_caption" ) );
			// img_size is read with getInt, so it is held as an int.
			dDown.m_nImageSize		= csCursor.getInt( csCursor.getColumnIndex( "img_size" ) );
			


			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
	
	//画像情報の単一情報取得(img_item_id , img_kind)
	public DocImageInfo GetOneImageData(String strItemID ,int nKind )
	{
		// dImage is returned even when nothing matches, so a blank object with its class defaults
		// means no row was found. Callers must also accept null, which comes back only when readDB
		// throws.
		DocImageInfo dImage = new DocImageInfo();
		//SQL文の作成
		String strSQL = "SELECT * FROM image_info" + " WHERE img_item_id = " + toSqlLiteral( strItemID ) + " AND img_kind = " + nKind;
		
		Cursor csCursor = null;
		try
		{
			// A null cursor returns the blank object while an exception returns null; unlike the
			// list readers, the two failures give different results here.
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return dImage;
			}
		} catch( Exception e )
		{
			return null;
		}
		csCursor.moveToFirst();

		//カーソルより読み込み
		int nCount = csCursor.getCount();
		// Each matching row overwrites the same object, so when several rows share the item id and
		// kind, the last one in cursor order wins. No ORDER BY is given, so that order is whatever
		// SQLite returns.
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み 
			//TODO:_Idは未入力
			dImage.m_strItemID		= csCursor.getString( csCursor.getColumnIndex( "img_item_id" ));
			dImage.m_strFileID		= csCursor.getString( csCursor.getColumnIndex( "img_file_id" ) );
			dImage.m_nImageVersion   =csCursor.getInt( csCursor.getColumnIndex( "img_version" ) );
			dImage.m_strImageType	= csCursor.getString( csCursor.getColumnIndex( "img_file_type" ) );
			dImage.m_nImageFlag		= csCursor.getInt( csCursor.getColumnIndex( "img_disp_flag" ) );
			dImage.m_nImageKind		= csCursor.getInt( csCursor.getColumnIndex( "img_kind" ) );
			dImage.m_strImageURLPath	= csCursor.getString( csCursor.getColumnIndex( "img_path" ) );
			dImage.m_strImageFileName= csCursor.getString( csCursor.getColumnIndex( "img_file_name" ) );
			dImage.m_strImageCaption	= csCursor.getString( csCursor.getColumnIndex( "img_caption" ) );
			dImage.m_nImageSize		= csCursor.getInt( csCursor.getColumnIndex( "img_size" ) );

			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return dImage;
	}
  //画像情報の単一情報取得
	public DocImageInfo GetOneImageInfoTable(String strItemID , String strFileID )
	{
		// Works like GetOneImageData but is keyed on item id and file id, both quoted. A blank
		// object means no match and null means readDB threw.
		DocImageInfo dImage = new DocImageInfo();
		//SQL文の作成
		String strSQL = "SELECT * FROM image_info" + " WHERE img_item_id = " + toSqlLiteral( strItemID ) + " AND img_file_id = " + toSqlLiteral( strFileID );
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return dImage;
			}
		} catch( Exception e )
		{
			return null;
		}
		csCursor.moveToFirst();

		//カーソルより読み込み
		int nCount = csCursor.getCount();
		// Repeated matches overwrite dImage, leaving the values of the last row read.
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み 
			//TODO:_Idは未入力
			dImage.m_strItemID		= csCursor.getString( csCursor.getColumnIndex( "img_item_id" ));
			dImage.m_strFileID		= csCursor.getString( csCursor.getColumnIndex( "img_file_id" ) );
			dImage.m_nImageVersion   =csCursor.getInt( csCursor.getColumnIndex( "img_version" ) );
			dImage.m_strImageType	= csCursor.getString( csCursor.getColumnIndex( "img_file_type" ) );
			dImage.m_nImageFlag		= csCursor.getInt( csCursor.getColumnIndex( "img_disp_flag" ) );
			dImage.m_nImageKind		= csCursor.getInt( csCursor.getColumnIndex( "img_kind" ) );
			dImage.m_strImageURLPath	= csCursor.getString( csCursor.getColumnIndex( "img_path" ) );
			dImage.m_strImageFileName= csCursor.getString( csCursor.getColumnIndex( "img_file_name" ) );
			dImage.m_strImageCaption	= csCursor.getString( csCursor.getColumnIndex( "img_caption" ) );
			dImage.m_nImageSize		= csCursor.getInt( csCursor.getColumnIndex( "img_size" ) );

			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return dImage;
	}
	
	//画像情報の登録
	public void InsertImageInfoTable( DocImageInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//新規追加の設定作成
		ContentValues cvTmp = new ContentValues();
		// All ten columns are written, including img_version, which later UpdateImageInfoTable
		// calls leave alone.
		cvTmp.put("img_item_id"	, dDown.m_strItemID );
		cvTmp.put("img_file_id"	, dDown.m_strFileID );
		cvTmp.put("img_version"	, dDown.m_nImageVersion );
		cvTmp.put("img_file_type"	, dDown.m_strImageType );
		cvTmp.put("img_disp_flag"	, dDown.m_nImageFlag );
		cvTmp.put("img_kind"	, dDown.m_nImageKind );
		cvTmp.put("img_path"	, dDown.m_strImageURLPath );
		cvTmp.put("img_file_name"	, dDown.m_strImageFileName );
		cvTmp.put("img_caption"	, dDown.m_strImageCaption );
		cvTmp.put("img_size"	, dDown.m_nImageSize );
		
		//追加を実行
		super.InsertDB( "image_info" , cvTmp );
	}
	
	//画像情報の更新
	public void UpdateImageInfoTable( DocImageInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成  versionの更新はUpdateImageVersionに切り離しているので参照しない。
		ContentValues cvTmp = new ContentValues();
		// img_item_id is rewritten as well, so this call can change which item a file row belongs
		// to.
		cvTmp.put("img_item_id"	, dDown.m_strItemID );
		cvTmp.put("img_file_id"	, dDown.m_strFileID );
		cvTmp.put("img_file_type"	, dDown.m_strImageType );
		cvTmp.put("img_disp_flag"	, dDown.m_nImageFlag );
		cvTmp.put("img_kind"	, dDown.m_nImageKind );
		cvTmp.put("img_path"	, dDown.m_strImageURLPath );
		cvTmp.put("img_file_name"	, dDown.m_strImageFileName );
		cvTmp.put("img_caption"	, dDown.m_strImageCaption );
		cvTmp.put("img_size"	, dDown.m_nImageSize );

		//更新を実行
		super.writeDB( cvTmp , "image_info" , "img_file_id = " + toSqlLiteral( dDown.m_strFileID ) );
	}
	
	//画像versionの更新
	public void UpdateImageVersion( DocImageInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}
		//versionのみ更新
		ContentValues cvTmp = new ContentValues();
		// Only img_version changes, and the match is on img_file_id alone, so every row with that
		// file id gets the new version whatever its item id. With rows (A, f1) and (B, f1) and
		// m_nImageVersion 3, both end up at version 3.
		cvTmp.put("img_version"	, dDown.m_nImageVersion );

		//更新を実行
		super.writeDB( cvTmp , "image_info" , "img_file_id = " + toSqlLiteral( dDown.m_strFileID ) );
	}
	
	//画像情報の削除_file_id
	public void DeleteImageTable( DocImageInfo dDown  )
	{
		// Deletes by file id alone, removing that file's rows under every item;
		// DeleteOneImageTable below limits the delete to one item. Requires a non-null dDown.
		super.DeleteDB("image_info" , "img_file_id = " + toSqlLiteral( dDown.m_strFileID ) );
	}

	//画像情報の削除(img_item_id , img_file_id)
	public void DeleteOneImageTable(String strItemID,String strFileID )
	{
		// Both ids are quoted and joined with AND, so a row is removed only when both match. A
		// null id becomes the text 'null' and matches no column holding SQL NULL.
		super.DeleteDB("image_info" , "img_item_id = " + toSqlLiteral( strItemID ) + " AND img_file_id = " + toSqlLiteral( strFileID ) );
	}
	
	//MAP情報の取得
	public ArrayList<DocMapInfo> GetMapInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocMapInfo> aryDownloadList = new ArrayList<DocMapInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM map_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocMapInfo dDown = new DocMapInfo();
			//TODO:_Idは未入力
			dDown.m_strID= csCursor.getString( csCursor.getColumnIndex( "map_item_id" ) );
			// The key column is map_item_id but the field is m_strID; update and delete match on
			// the same column and field.
			dDown.m_strShopName	= csCursor.getString( csCursor.getColumnIndex( "map_shop_name" ) );
			dDown.m_strShopAddress	= csCursor.getString( csCursor.getColumnIndex( "map_address" ) );
			// Coordinates are read as float into double fields. Near 140 degrees a float steps by
			// 2^-16, about 0.0000153 degrees, so finer digits are lost on read.
			dDown.m_fLongitude	= csCursor.getFloat( csCursor.getColumnIndex( "map_longitude" ) );
			dDown.m_fLatitude	= csCursor.getFloat( csCursor.getColumnIndex( "map_latitude" ) );
			
			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
	
	  
		
		//MAP情報の登録
	public void InsertMapInfoTable( DocMapInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//新規追加の設定作成
		ContentValues cvTmp = new ContentValues();
		// Longitude and latitude go in as the fields hold them; reading them back through getFloat
		// narrows them as the reader's comment notes.
		cvTmp.put("map_item_id"	, dDown.m_strID );
		cvTmp.put("map_shop_name"	, dDown.m_strShopName );
		cvTmp.put("map_address"	, dDown.m_strShopAddress );
		cvTmp.put("map_longitude"	, dDown.m_fLongitude );
		cvTmp.put("map_latitude"	, dDown.m_fLatitude );

		//追加を実行
		super.InsertDB( "map_info" , cvTmp );
	}

	//MAP情報の更新
	public void UpdateMapInfoTable( DocMapInfo dDown )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成
		ContentValues cvTmp = new ContentValues();
		// All five columns are rewritten in every row whose map_item_id matches.
		cvTmp.put("map_item_id"	, dDown.m_strID );
		cvTmp.put("map_shop_name"	, dDown.m_strShopName );
		cvTmp.put("map_address"	, dDown.m_strShopAddress );
		cvTmp.put("map_longitude"	, dDown.m_fLongitude );
		cvTmp.put("map_latitude"	, dDown.m_fLatitude );

		//更新を実行
		super.writeDB( cvTmp , "map_info" , "map_item_id = " + toSqlLiteral( dDown.m_strID ) );
	}
	// MAP情報の削除
	public void DeleteMapTable( DocMapInfo dDown  )
	{
		// Matches on map_item_id only. Requires a non-null dDown.
		super.DeleteDB("map_info" , "map_item_id = " + toSqlLiteral( dDown.m_strID ) );
	}

	//MAP情報の削除
	public void DeleteAllMapTable()
	{
		super.DeleteDB("map_info" , null );
	}
	
	//アプリモジュールコンテンツ情報の取得
	public ArrayList<DocContentInfo> GetContentInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocContentInfo> aryDownloadList = new ArrayList<DocContentInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM content_info";
		// content_module_id is not read into the objects, so to get one module's rows the caller
		// passes it in strWhere, quoted, for example content_module_id = 'M1'.
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocContentInfo dDown = new DocContentInfo();
			//TODO:_Idは未入力
			dDown.m_strID= csCursor.getString(csCursor.getColumnIndex("content_item_id"));
			// Name and content text are copied as stored; the module a row belongs to is not kept
			// on the object.
			dDown.m_strName	= csCursor.getString(csCursor.getColumnIndex("content_name"));
			dDown.m_strContent	= csCursor.getString(csCursor.getColumnIndex("content_content"));
			
			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
  

		//アプリモジュールコンテンツ情報の登録
		public void InsertContentInfoTable( DocContentInfo dDown , String strModuleID )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//新規追加の設定作成
			ContentValues cvTmp = new ContentValues();
			// The module id comes from the argument, not from dDown, so the same content item id
			// can be stored under several modules. Update and delete treat each item and module
			// pair as one row.
			cvTmp.put("content_item_id"	, dDown.m_strID );
			cvTmp.put("content_module_id"	, strModuleID );
			cvTmp.put("content_name"	, dDown.m_strName );
			cvTmp.put("content_content"	, dDown.m_strContent );

			//追加を実行
			super.InsertDB( "content_info" , cvTmp );
		}

	//アプリモジュールコンテンツ情報の更新
	public void UpdateContentInfoTable( DocContentInfo dDown , String strModuleID )
	{
		//引数のチェック
		if( null == dDown )
		{
			return;
		}

		//更新の設定作成
		ContentValues cvTmp = new ContentValues();
		// content_module_id is written as in InsertContentInfoTable. The row is matched on
		// item id and module id together.
		cvTmp.put("content_item_id"	, dDown.m_strID );
		cvTmp.put("content_module_id"	, strModuleID );
		cvTmp.put("content_name"	, dDown.m_strName );
		cvTmp.put("content_content"	, dDown.m_strContent );

		//更新を実行
		super.writeDB( cvTmp , "content_info" , "content_item_id = " + toSqlLiteral( dDown.m_strID ) + " AND content_module_id = " + toSqlLiteral( strModuleID ) );
	}
	
	//アプリモジュールコンテンツ情報の削除
	public void DeleteContentTable( DocContentInfo dDown , String strModuleID  )
	{
		// Item id and module id are matched together, so the same item id under another module is
		// kept. Requires a non-null dDown.
		super.DeleteDB("content_info" , "content_item_id = " + toSqlLiteral( dDown.m_strID ) + " AND content_module_id = " + toSqlLiteral( strModuleID ) );
	}

	//アプリモジュールコンテンツ情報の削除(モジュール単位)
	public void DeleteAllContentTable( String strModuleID )
	{
		// Unlike the other DeleteAll methods, this one passes a condition, so only the given
		// module's rows are removed. A null strModuleID becomes the text 'null' and matches no row
		// holding SQL NULL.
		super.DeleteDB("content_info" , "content_module_id = " + toSqlLiteral( strModuleID ) );
	}
	
	//ゲーム情報の取得
	public ArrayList<DocGameInfo> GetGameInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocGameInfo> aryDownloadList = new ArrayList<DocGameInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM game_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocGameInfo dDown = new DocGameInfo();
			// _id is copied, but update and delete for this table match on game_item_id, not on
			// _id.
			dDown.m_nID= csCursor.getInt(csCursor.getColumnIndex("_id"));
			dDown.m_strGameItemID= csCursor.getString(csCursor.getColumnIndex("game_item_id"));
			dDown.m_strGameTitle	= csCursor.getString(csCursor.getColumnIndex("game_title"));
			// The opening text lives in the column spelled game_pening. Every read and write here
			// uses that spelling, so it must stay in line with the table's column name.
			dDown.m_strGameOpening	= csCursor.getString(csCursor.getColumnIndex("game_pening"));
			dDown.m_strGameClosing	= csCursor.getString(csCursor.getColumnIndex("game_closing"));
			
			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
	  

		//ゲーム情報の登録
		public void InsertGameInfoTable( DocGameInfo dDown )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//新規追加の設定作成
			ContentValues cvTmp = new ContentValues();
			// Writes the four game columns and leaves _id to the database.
			cvTmp.put( "game_item_id"						, dDown.m_strGameItemID );
			cvTmp.put( "game_title"							, dDown.m_strGameTitle );
			cvTmp.put( "game_pening"							, dDown.m_strGameOpening );
			cvTmp.put( "game_closing"							, dDown.m_strGameClosing );

			//追加を実行
			super.InsertDB( "game_info" , cvTmp );
		}
		
		//ゲーム情報の更新
		public void UpdateGameInfoTable( DocGameInfo dDown )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//更新の設定作成
			ContentValues cvTmp = new ContentValues();
			// Every row whose game_item_id matches gets all four columns rewritten.
			cvTmp.put( "game_item_id"						, dDown.m_strGameItemID );
			cvTmp.put( "game_title"							, dDown.m_strGameTitle );
			cvTmp.put( "game_pening"							, dDown.m_strGameOpening );
			cvTmp.put( "game_closing"							, dDown.m_strGameClosing );

			//更新を実行
			super.writeDB( cvTmp , "game_info" , "game_item_id = " + toSqlLiteral( dDown.m_strGameItemID ) );
		}
	
	//ゲーム情報の削除
	public void DeleteGameTable( DocGameInfo dDown  )
	{
		// Matches on game_item_id only. Requires a non-null dDown.
		super.DeleteDB( "game_info" , "game_item_id = " + toSqlLiteral( dDown.m_strGameItemID ) );
	}
	
	//ゲーム情報の削除
	public void DeleteAllGameTable()
	{
		super.DeleteDB( "game_info" , null );
	}
	
	//ショップ情報の取得
	public ArrayList<DocShopInfo> GetShopInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocShopInfo> aryDownloadList = new ArrayList<DocShopInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM shop_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocShopInfo dDown = new DocShopInfo();
			// _id is read into m_nID, but update and delete match on shop_item_id.
			dDown.m_nID= csCursor.getInt(csCursor.getColumnIndex("_id"));
			dDown.m_strItemID= csCursor.getString(csCursor.getColumnIndex("shop_item_id"));
			dDown.m_strDispType	= csCursor.getString(csCursor.getColumnIndex("shop_disp_type"));
			dDown.m_strURL	= csCursor.getString(csCursor.getColumnIndex("shop_url"));
			
			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
	  

		//ショップ情報の登録
		public void InsertShopInfoTable( DocShopInfo dDown )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//新規追加の設定作成
			ContentValues cvTmp = new ContentValues();
			// Writes item id, display type and URL; _id is left to the database.
			cvTmp.put( "shop_item_id"						, dDown.m_strItemID );
			cvTmp.put( "shop_disp_type"							, dDown.m_strDispType );
			cvTmp.put( "shop_url"							, dDown.m_strURL );

			//追加を実行
			super.InsertDB( "shop_info" , cvTmp );
		}
       
		//ショップ情報の更新
		public void UpdateShopInfoTable( DocShopInfo dDown )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//更新の設定作成
			ContentValues cvTmp = new ContentValues();
			// The three columns are rewritten in every row whose shop_item_id matches.
			cvTmp.put( "shop_item_id"						, dDown.m_strItemID );
			cvTmp.put( "shop_disp_type"							, dDown.m_strDispType );
			cvTmp.put( "shop_url"							, dDown.m_strURL );

			//更新を実行
			super.writeDB( cvTmp , "shop_info" , "shop_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
		}
	
	//ショップ情報の削除
	public void DeleteShopTable( DocShopInfo dDown  )
	{
		// Matches on shop_item_id only. Requires a non-null dDown.
		super.DeleteDB( "shop_info" , "shop_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
	}
	//ショップ情報の削除
	public void DeleteAllShopTable()
	{
		super.DeleteDB( "shop_info" , null );
	}
	
	// ポイント情報の取得
	public ArrayList<DocPointInfo> GetPointInfoTable(String strWhere , String strOrder )
	{
		ArrayList<DocPointInfo> aryDownloadList = new ArrayList<DocPointInfo>();
		//SQL文の作成
		String strSQL = "SELECT * FROM point_info";
		if( null != strWhere )
		{
			strSQL += " WHERE " + strWhere;
		}
		if( null != strOrder )
		{
			strSQL += " ORDER BY " + strOrder;
		}
		
		Cursor csCursor = null;
		try
		{
			csCursor = super.readDB( strSQL );
			if( null == csCursor )
			{
				return aryDownloadList;
			}
		} catch( Exception e )
		{
			return aryDownloadList;
		}
		csCursor.moveToFirst();

		//カーソルより一覧作成
		int nCount = csCursor.getCount();
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			//データ読み込み
			DocPointInfo dDown = new DocPointInfo();
			// _id is copied here, but update and delete for points match on point_item_id.
			dDown.m_nID= csCursor.getInt(csCursor.getColumnIndex("_id"));
			dDown.m_strItemID= csCursor.getString(csCursor.getColumnIndex("point_item_id"));
			dDown.m_strTitle= csCursor.getString(csCursor.getColumnIndex("point_title"));
			dDown.m_strProviso= csCursor.getString(csCursor.getColumnIndex("point_proviso"));
			// point_point is an integer column read into m_nPoint; point_term on the next line is
			// text, read as stored.
			dDown.m_nPoint= csCursor.getInt(csCursor.getColumnIndex("point_point"));
			dDown.m_strTerm= csCursor.getString(csCursor.getColumnIndex("point_term"));

			//リストに追加
			aryDownloadList.add( dDown );
			//カーソルを１レコード移動
			csCursor.moveToNext();
		}

		csCursor.close();

		return aryDownloadList;
	}
	  

		// ポイント情報の登録
		public void InsertPointInfoTable( DocPointInfo dDown )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//新規追加の設定作成
			ContentValues cvTmp = new ContentValues();
			cvTmp.put( "point_item_id"						, dDown.m_strItemID );
			cvTmp.put( "point_title"							, dDown.m_strTitle );
			cvTmp.put( "point_proviso"							, dDown.m_strProviso );
			// m_nPoint goes in as an integer, matching the getInt used when reading.
			cvTmp.put( "point_point"							, dDown.m_nPoint );
			cvTmp.put( "point_term"							, dDown.m_strTerm );

			//追加を実行
			super.InsertDB( "point_info" , cvTmp );
		}

		// ポイント情報の更新
		public void UpdatePointInfoTable( DocPointInfo dDown )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//更新の設定作成
			ContentValues cvTmp = new ContentValues();
			// All five point columns are rewritten where point_item_id matches.
			cvTmp.put( "point_item_id"						, dDown.m_strItemID );
			cvTmp.put( "point_title"							, dDown.m_strTitle );
			cvTmp.put( "point_proviso"							, dDown.m_strProviso );
			cvTmp.put( "point_point"							, dDown.m_nPoint );
			cvTmp.put( "point_term"							, dDown.m_strTerm );

			//更新を実行
			super.writeDB( cvTmp , "point_info" , "point_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
		}
		
		// ポイント情報の削除
		public void DeletePointTable( DocPointInfo dDown  )
		{
			// Matches on point_item_id only. Requires a non-null dDown.
			super.DeleteDB( "point_info" , "point_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
		}
		// ポイント情報の削除
		public void DeleteAllPointTable()
		{
			super.DeleteDB( "point_info" , null );
		}
		
		//カタログ情報の取得
		public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable2(String strWhere , String strOrder )
		{
			// Same reader as GetCatalogInfoTable but against catalog_info2. The two tables use the
			// same column names and DocStaffCatalogInfo, so an object read from one can be written
			// to the other.
			ArrayList<DocStaffCatalogInfo> aryDownloadList = new ArrayList<DocStaffCatalogInfo>();
			//SQL文の作成
			String strSQL = "SELECT * FROM catalog_info2";
			if( null != strWhere )
			{
				strSQL += " WHERE " + strWhere;
			}
			if( null != strOrder )
			{
				strSQL += " ORDER BY " + strOrder;
			}
			
			Cursor csCursor = null;
			try
			{
				csCursor = super.readDB( strSQL );
				if( null == csCursor )
				{
					return aryDownloadList;
				}
			} catch( Exception e )
			{
				return aryDownloadList;
			}
			csCursor.moveToFirst();

			//カーソルより一覧作成
			int nCount = csCursor.getCount();
			for( int nIndex = 0; nIndex < nCount; nIndex++ )
			{
				//データ読み込み
				DocStaffCatalogInfo dDown = new DocStaffCatalogInfo();
				//TODO:_Idは未入力
				dDown.m_strItemID= csCursor.getString(csCursor.getColumnIndex("catalog_item_id"));
				dDown.m_strName	= csCursor.getString(csCursor.getColumnIndex("catalog_name"));
				
				//リストに追加
				aryDownloadList.add( dDown );
				//カーソルを１レコード移動
				csCursor.moveToNext();
			}

			csCursor.close();

			return aryDownloadList;
		}
	    
		//カタログ情報の登録
		public void InsertCatalogInfoTable2( DocStaffCatalogInfo dDown )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//新規追加の設定作成
			ContentValues cvTmp = new ContentValues();

			// Writes the two catalog columns into catalog_info2 with no existence check.
			cvTmp.put("catalog_item_id"	, dDown.m_strItemID );
			cvTmp.put("catalog_name"	, dDown.m_strName );

			//追加を実行
			super.InsertDB( "catalog_info2" , cvTmp );
		}

		//カタログ情報の更新
		public void UpdateCatalogInfoTable2( DocStaffCatalogInfo dDown )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//更新の設定作成
			ContentValues cvTmp = new ContentValues();
			// Name and id are rewritten in every catalog_info2 row whose catalog_item_id matches.
			cvTmp.put("catalog_item_id"	, dDown.m_strItemID );
			cvTmp.put("catalog_name"	, dDown.m_strName );

			//更新を実行
			super.writeDB( cvTmp , "catalog_info2" , "catalog_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
		}
		
		//カタログ情報の削除
		public void DeleteCatalogTable2( DocStaffCatalogInfo dDown  )
		{
			// Deletes from catalog_info2 only; catalog_info and catalog_info3 are not touched.
			// Requires a non-null dDown.
			super.DeleteDB("catalog_info2" , "catalog_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
		}

		//カタログ情報の削除
		public void DeleteAllCatalogTable2()
		{
			super.DeleteDB("catalog_info2" , null );
		}
		
		//カタログ情報の取得
		public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable3(String strWhere , String strOrder )
		{
			// Same reader again, against catalog_info3, with the same columns and object type as
			// the other two catalog tables.
			ArrayList<DocStaffCatalogInfo> aryDownloadList = new ArrayList<DocStaffCatalogInfo>();
			//SQL文の作成
			String strSQL = "SELECT * FROM catalog_info3";
			if( null != strWhere )
			{
				strSQL += " WHERE " + strWhere;
			}
			if( null != strOrder )
			{
				strSQL += " ORDER BY " + strOrder;
			}
			
			Cursor csCursor = null;
			try
			{
				csCursor = super.readDB( strSQL );
				if( null == csCursor )
				{
					return aryDownloadList;
				}
			} catch( Exception e )
			{
				return aryDownloadList;
			}
			csCursor.moveToFirst();

			//カーソルより一覧作成
			int nCount = csCursor.getCount();
			for( int nIndex = 0; nIndex < nCount; nIndex++ )
			{
				//データ読み込み
				DocStaffCatalogInfo dDown = new DocStaffCatalogInfo();
				//TODO:_Idは未入力
				dDown.m_strItemID= csCursor.getString(csCursor.getColumnIndex("catalog_item_id"));
				// Only item id and name are filled; hour fields keep their defaults.
				dDown.m_strName	= csCursor.getString(csCursor.getColumnIndex("catalog_name"));
				
				//リストに追加
				aryDownloadList.add( dDown );
				//カーソルを１レコード移動
				csCursor.moveToNext();
			}

			csCursor.close();

			return aryDownloadList;
		}
	    
		//カタログ情報の登録
		public void InsertCatalogInfoTable3( DocStaffCatalogInfo dDown )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//新規追加の設定作成
			ContentValues cvTmp = new ContentValues();
			// Writes the two catalog columns into catalog_info3.
			cvTmp.put("catalog_item_id"	, dDown.m_strItemID );
			cvTmp.put("catalog_name"	, dDown.m_strName );

			//追加を実行
			super.InsertDB( "catalog_info3" , cvTmp );
		}

		//カタログ情報の更新
		public void UpdateCatalogInfoTable3( DocStaffCatalogInfo dDown )
		{
			//引数のチェック
			if( null == dDown )
			{
				return;
			}

			//更新の設定作成
			ContentValues cvTmp = new ContentValues();
			// Rewrites matching catalog_info3 rows by catalog_item_id.
			cvTmp.put("catalog_item_id"	, dDown.m_strItemID );
			cvTmp.put("catalog_name"	, dDown.m_strName );

			//更新を実行
			super.writeDB( cvTmp , "catalog_info3" , "catalog_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
		}
		
		//カタログ情報の削除
		public void DeleteCatalogTable3( DocStaffCatalogInfo dDown  )
		{
			// Deletes from catalog_info3 only. Requires a non-null dDown.
			super.DeleteDB("catalog_info3" , "catalog_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
		}

		//カタログ情報の削除
		public void DeleteAllCatalogTable3()
		{
			super.DeleteDB("catalog_info3" , null );
		}
		
		// パンフレット情報の取得
		public ArrayList<DocPamphletInfo> GetPamphletInfoTable(String strWhere , String strOrder )
		{
			ArrayList<DocPamphletInfo> aryDownloadList = new ArrayList<DocPamphletInfo>();
			//SQL文の作成
			String strSQL = "SELECT * FROM pamphlet_info";
			if( null != strWhere )
			{
				strSQL += " WHERE " + strWhere;
			}
			if( null != strOrder )
			{
				strSQL += " ORDER BY " + strOrder;
			}
			
			Cursor csCursor = null;
			try
			{
				csCursor = super.readDB( strSQL );
				if( null == csCursor )
				{
					return aryDownloadList;
				}
			} catch( Exception e )
			{
				return aryDownloadList;
			}
			csCursor.moveToFirst();

			//カーソルより一覧作成
			int nCount = csCursor.getCount();
			for( int nIndex = 0; nIndex < nCount; nIndex++ )
			{
				//データ読み込み
				DocPamphletInfo dDown = new DocPamphletInfo();
				//TODO:_Idは未入力
				dDown.m_strItemID	= csCursor.getString(csCursor.getColumnIndex("pamphlet_item_id"));
				dDown.m_strTitle	= csCursor.getString(csCursor.getColumnIndex("pamphlet_title"));
				dDown.m_strText		= csCursor.getString(csCursor.getColumnIndex("pamphlet_text"));
				// The longitude column is spelled pamphlet_longtude in every read and write here.
				// Like the map coordinates, it is read with getFloat and loses the same precision.
				dDown.m_fLongitude	= csCursor.getFloat(csCursor.getColumnIndex("pamphlet_longtude"));
				dDown.m_fLatitude	= csCursor.getFloat(csCursor.getColumnIndex("pamphlet_latitude"));
				// pamphlet_tag is read here; the pamphlet_info2 reader below does not read it.
				dDown.m_strTag		= csCursor.getString(csCursor.getColumnIndex("pamphlet_tag"));

				//リストに追加
				aryDownloadList.add( dDown );
				//カーソルを１レコード移動
				csCursor.moveToNext();
			}

			csCursor.close();

			return aryDownloadList;
		}
		  

			//パンフレット情報の登録
			public void InserttPamphletInfoTable( DocPamphletInfo dDown )
			{
				//引数のチェック
				if( null == dDown )
				{
					return;
				}

				//新規追加の設定作成
				ContentValues cvTmp = new ContentValues();
				cvTmp.put("pamphlet_item_id"	, dDown.m_strItemID );
				cvTmp.put("pamphlet_title"		, dDown.m_strTitle );
				cvTmp.put("pamphlet_text"		, dDown.m_strText );
				// The longitude value goes to the pamphlet_longtude column, the same spelling the
				// reader uses.
				cvTmp.put("pamphlet_longtude"	, dDown.m_fLongitude );
				cvTmp.put("pamphlet_latitude"	, dDown.m_fLatitude );
				cvTmp.put("pamphlet_tag"		, dDown.m_strTag );

				//追加を実行
				super.InsertDB( "pamphlet_info" , cvTmp );
			}

			//パンフレット情報の更新
			public void UpdatePamphletInfoTable( DocPamphletInfo dDown )
			{
				//引数のチェック
				if( null == dDown )
				{
					return;
				}

				//更新の設定作成
				ContentValues cvTmp = new ContentValues();
				// All six columns are rewritten in every row whose pamphlet_item_id matches.
				cvTmp.put("pamphlet_item_id"	, dDown.m_strItemID );
				cvTmp.put("pamphlet_title"		, dDown.m_strTitle );
				cvTmp.put("pamphlet_text"		, dDown.m_strText );
				cvTmp.put("pamphlet_longtude"	, dDown.m_fLongitude );
				cvTmp.put("pamphlet_latitude"	, dDown.m_fLatitude );
				cvTmp.put("pamphlet_tag"		, dDown.m_strTag );

				//更新を実行
				super.writeDB( cvTmp , "pamphlet_info" , "pamphlet_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
			}
			// パンフレット情報の削除
			public void DeletePamphletTable( DocPamphletInfo dDown  )
			{
				// Matches on pamphlet_item_id only. Requires a non-null dDown.
				super.DeleteDB("pamphlet_info" , "pamphlet_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
			}
			// パンフレット情報の削除
			public void DeleteAllPamphletTable()
			{
				super.DeleteDB("pamphlet_info" , null );
			}
			
			// パンフレット情報の取得
			public ArrayList<DocPamphletInfo> GetPamphletInfoTable2(String strWhere , String strOrder )
			{
				// Reads pamphlet_info2, which in this class uses the same columns as pamphlet_info
				// except pamphlet_tag, so m_strTag on the returned objects keeps its default.
				ArrayList<DocPamphletInfo> aryDownloadList = new ArrayList<DocPamphletInfo>();
				//SQL文の作成
				String strSQL = "SELECT * FROM pamphlet_info2";
				if( null != strWhere )
				{
					strSQL += " WHERE " + strWhere;
				}
				if( null != strOrder )
				{
					strSQL += " ORDER BY " + strOrder;
				}
				
				Cursor csCursor = null;
				try
				{
					csCursor = super.readDB( strSQL );
					if( null == csCursor )
					{
						return aryDownloadList;
					}
				} catch( Exception e )
				{
					return aryDownloadList;
				}
				csCursor.moveToFirst();

				//カーソルより一覧作成
				int nCount = csCursor.getCount();
				for( int nIndex = 0; nIndex < nCount; nIndex++ )
				{
					//データ読み込み
					DocPamphletInfo dDown = new DocPamphletInfo();
					//TODO:_Idは未入力
					dDown.m_strItemID	= csCursor.getString(csCursor.getColumnIndex("pamphlet_item_id"));
					dDown.m_strTitle	= csCursor.getString(csCursor.getColumnIndex("pamphlet_title"));
					dDown.m_strText		= csCursor.getString(csCursor.getColumnIndex("pamphlet_text"));
					dDown.m_fLongitude	= csCursor.getFloat(csCursor.getColumnIndex("pamphlet_longtude"));
					// Reading stops at latitude; no tag column is read for this table.
					dDown.m_fLatitude	= csCursor.getFloat(csCursor.getColumnIndex("pamphlet_latitude"));

					//リストに追加
					aryDownloadList.add( dDown );
					//カーソルを１レコード移動
					csCursor.moveToNext();
				}

				csCursor.close();

				return aryDownloadList;
			}
			  

				//パンフレット情報の登録
				public void InserttPamphletInfoTable2( DocPamphletInfo dDown )
				{
					//引数のチェック
					if( null == dDown )
					{
						return;
					}

					//新規追加の設定作成
					ContentValues cvTmp = new ContentValues();
					cvTmp.put("pamphlet_item_id"	, dDown.m_strItemID );
					cvTmp.put("pamphlet_title"		, dDown.m_strTitle );
					cvTmp.put("pamphlet_text"		, dDown.m_strText );
					cvTmp.put("pamphlet_longtude"	, dDown.m_fLongitude );
					// pamphlet_tag is not written to this table, even when dDown.m_strTag is set.
					cvTmp.put("pamphlet_latitude"	, dDown.m_fLatitude );

					//追加を実行
					super.InsertDB( "pamphlet_info2" , cvTmp );
				}

				//パンフレット情報の更新
				public void UpdatePamphletInfoTable2( DocPamphletInfo dDown )
				{
					//引数のチェック
					if( null == dDown )
					{
						return;
					}

					//更新の設定作成
					ContentValues cvTmp = new ContentValues();
					// Five columns, with no tag, are rewritten where pamphlet_item_id matches in
					// pamphlet_info2.
					cvTmp.put("pamphlet_item_id"	, dDown.m_strItemID );
					cvTmp.put("pamphlet_title"		, dDown.m_strTitle );
					cvTmp.put("pamphlet_text"		, dDown.m_strText );
					cvTmp.put("pamphlet_longtude"	, dDown.m_fLongitude );
					cvTmp.put("pamphlet_latitude"	, dDown.m_fLatitude );

					//更新を実行
					super.writeDB( cvTmp , "pamphlet_info2" , "pamphlet_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
				}
				// パンフレット情報の削除
				public void DeletePamphletTable2( DocPamphletInfo dDown  )
				{
					// Deletes from pamphlet_info2 only. Requires a non-null dDown.
					super.DeleteDB("pamphlet_info2" , "pamphlet_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
				}
				// パンフレット情報の削除
				public void DeleteAllPamphletTable2()
				{
					super.DeleteDB("pamphlet_info2" , null );
				}
				
				// パンフレットカタログ対応表の取得
				public ArrayList<DocPamphletCatalog> GetPamphletCatalogTable(String strWhere , String strOrder )
				{
					// Reads the pamphlet_catalog table, whose columns all carry the
					// pamphlet_catalog_ prefix, using the same clause building and failure
					// handling as the other readers.
					ArrayList<DocPamphletCatalog> aryDownloadList = new ArrayList<DocPamphletCatalog>();
					//SQL文の作成
					String strSQL = "SELECT * FROM pamphlet_catalog";
					if( null != strWhere )
					{
						strSQL += " WHERE " + strWhere;
					}
					if( null != strOrder )
					{
						strSQL += " ORDER BY " + strOrder;
					}
					
					Cursor csCursor = null;
					try
					{
						csCursor = super.readDB( strSQL );
						if( null == csCursor )
						{
							return aryDownloadList;
						}
					} catch( Exception e )
					{
						return aryDownloadList;
					}
					csCursor.moveToFirst();

					//カーソルより一覧作成
					int nCount = csCursor.getCount();
					for( int nIndex = 0; nIndex < nCount; nIndex++ )
					{
						//データ読み込み
						DocPamphletCatalog dDown = new DocPamphletCatalog();
						//TODO:_Idは未入力
						dDown.m_strItemID	= csCursor.getString(csCursor.getColumnIndex("pamphlet_catalog_item_id"));
						dDown.m_strTitle	= csCursor.getString(csCursor.getColumnIndex("pamphlet_catalog_title"));
						// The tag is copied as stored text and not split or parsed here.
						dDown.m_strTag		= csCursor.getString(csCursor.getColumnIndex("pamphlet_catalog_tag"));

						//リストに追加
						aryDownloadList.add( dDown );
						//カーソルを１レコード移動
						csCursor.moveToNext();
					}

					csCursor.close();

					return aryDownloadList;
				}
				  

				// パンフレットカタログの登録
				public void InserttPamphletCatalogTable( DocPamphletCatalog dDown )
				{
					//引数のチェック
					if( null == dDown )
					{
						return;
					}

					//新規追加の設定作成
					ContentValues cvTmp = new ContentValues();
					// Writes item id, title and tag with no check for an existing row.
					cvTmp.put("pamphlet_catalog_item_id"	, dDown.m_strItemID );
					cvTmp.put("pamphlet_catalog_title"		, dDown.m_strTitle );
					cvTmp.put("pamphlet_catalog_tag"		, dDown.m_strTag );

					//追加を実行
					super.InsertDB( "pamphlet_catalog" , cvTmp );
				}

				// パンフレットカタログの更新
				public void UpdatePamphletCatalogTable( DocPamphletCatalog dDown )
				{
					//引数のチェック
					if( null == dDown )
					{
						return;
					}

					//更新の設定作成
					ContentValues cvTmp = new ContentValues();
					// The three columns are rewritten in every row whose pamphlet_catalog_item_id
					// matches.
					cvTmp.put("pamphlet_catalog_item_id"	, dDown.m_strItemID );
					cvTmp.put("pamphlet_catalog_title"		, dDown.m_strTitle );
					cvTmp.put("pamphlet_catalog_tag"		, dDown.m_strTag );

					//更新を実行
					super.writeDB( cvTmp , "pamphlet_catalog" , "pamphlet_catalog_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
				}
				// パンフレットカタログの削除
				public void DeletePamphletCatalogTable( DocPamphletCatalog dDown  )
				{
					// Matches on pamphlet_catalog_item_id only. Requires a non-null dDown.
					super.DeleteDB("pamphlet_catalog" , "pamphlet_catalog_item_id = " + toSqlLiteral( dDown.m_strItemID ) );
				}
				// パンフレットカタログの削除
				public void DeleteAllPamphletCatalogTable()
				{
					// Clears pamphlet_catalog by passing null as the condition.
					super.DeleteDB("pamphlet_catalog" , null );
				}
}
