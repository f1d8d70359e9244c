/*
 * Builds image URLs and sends form-encoded POST requests to one fixed server, returning either the
 * response body as a stream or an integer code. PostExecuteRtInputStream and PostExecuteRtInt each
 * create a fresh client, apply 30-second timeouts, send the given pairs as a UTF-8 form and read
 * the whole body into memory. Every PostGet method sends an appid pair, usually with a modid pair,
 * through PostExecuteRtInputStream, while PostRegDeviceID goes through PostExecuteRtInt. No client
 * or connection is kept between calls, and caught I/O failures come back as null or -1 rather than
 * exceptions.
 */
package eda.shopapp.app.jone;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequest {
	/**
	 * Base that every built URL and request path is appended to; it ends in a slash, so the paths
	 * passed in are written without a leading one.
	 */
	private final static String HTTP_SEVER_URL = "http://server.example/";
	/**
	 * Used only by PostGetMenuData; the other content requests post to api/contents.php instead.
	 */
	private final static String API_MODULES_PHP = "api/modules2.php";
	
	/**
	 * Joins the base and strURL with nothing between them, so a strURL of img/a.png gives the base
	 * followed by img/a.png, and a strURL starting with a slash would give a double slash.
	 */
	public static String GetDownloadImgURL( String strURL ) {
		return String.format("%s%s", HTTP_SEVER_URL, strURL );
	}
	
	/**
	 * GetPersonImgURL, GetPersonImg2URL and GetGalleryImgURL build the URL exactly as
	 * GetDownloadImgURL does, base plus strURL.
	 */
	public static String GetPersonImgURL( int nAppID, String strURL ) {
		return String.format("%s%s", HTTP_SEVER_URL, strURL );
	}
	
	public static String GetPersonImg2URL( int nAppID, String strURL ) {
		return String.format("%s%s", HTTP_SEVER_URL, strURL);
	}
	
	public static String GetGalleryImgURL( int nAppID, String strURL ) {
		return String.format("%s%s", HTTP_SEVER_URL, strURL);
	}
	
 	/**
 	 * Returns the body as a new in-memory stream only when the server answers 200 with more than
 	 * two characters; otherwise, including on timeouts, it returns null, so callers must
 	 * null-check. For example a 200 body of ok yields null, while [1] yields a stream.
 	 */
 	public static InputStream PostExecuteRtInputStream( String strRequestPHP, List<NameValuePair> nameValuePair ) {
		// HttpClient オブジェクト
		HttpClient httpclient = new DefaultHttpClient();
		// strRequestPHP is appended unchanged, so it is a relative path such as api/contents.php.
		HttpPost httppost = new HttpPost( HTTP_SEVER_URL + strRequestPHP );
		// タイムアウトの設定
		HttpParams httpParms = new BasicHttpParams();
		// Both values are milliseconds, capping the connection attempt and each wait for data at
		// 30 seconds; a timeout surfaces as an IOException and ends in the catch below.
		int timeoutConnection = 30000;	//接続タイムアウト
		int timeoutSocket = 30000;		//通信タイムアウト
		httpParms.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeoutConnection);
		httpParms.setIntParameter(HttpConnectionParams.SO_TIMEOUT, timeoutSocket);
		httppost.setParams(httpParms);
		// execute blocks for the whole exchange, so on Android these methods have to be called off
		// the main thread.
		try {
		    // Add your data
			if ( nameValuePair != null ) {
			    // With a null list the POST goes out with no body; every caller in this class
			    // passes a non-null list.
			    httppost.setEntity(new UrlEncodedFormEntity(nameValuePair,"UTF-8"));
			}
		    
		    // Execute HTTP Post Request
		    HttpResponse response = httpclient.execute(httppost);
		    // ステータスラインの取得
		    StatusLine statusLine = response.getStatusLine();
		    
		    // The whole body is buffered before the status is checked, so it is consumed whatever
		    // the status code.
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    response.getEntity().writeTo(baos);
		    if ( statusLine.getStatusCode() == HttpStatus.SC_OK ) {
		    	// toString and getBytes both use the platform default charset, so the stream holds
		    	// the body re-encoded in that charset.
		    	String strData = baos.toString();
		    	// Length counts decoded chars; a body of zero, one or two characters falls through
		    	// to null.
		    	if ( strData != null && strData.length() > 2 ) {
		    		return new ByteArrayInputStream(strData.getBytes());
		    	}
		    }		    
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sends the same request but reads the body as a decimal int: 200 with a parseable body
	 * returns that number, 200 with a non-empty unparseable body returns -5, and an empty body,
	 * another status or a caught I/O failure returns -1. For example 12 gives 12, but 12 followed
	 * by a newline gives -5 because parseInt accepts no surrounding whitespace.
	 */
	public static int PostExecuteRtInt( String strRequestPHP, List<NameValuePair> nameValuePair ) {
		// HttpClient オブジェクト
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost( HTTP_SEVER_URL + strRequestPHP );
		// タイムアウトの設定
		HttpParams httpParms = new BasicHttpParams();
		int timeoutConnection = 30000;	//接続タイムアウト
		int timeoutSocket = 30000;		//通信タイムアウト
		httpParms.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeoutConnection);
		httpParms.setIntParameter(HttpConnectionParams.SO_TIMEOUT, timeoutSocket);
		httppost.setParams(httpParms);
		try {
		    // Add your data
			if ( nameValuePair != null ) {
			    httppost.setEntity(new UrlEncodedFormEntity(nameValuePair,"UTF-8"));
			}
		    
		    // Execute HTTP Post Request
		    HttpResponse response = httpclient.execute(httppost);
		    // ステータスラインの取得
		    StatusLine statusLine = response.getStatusLine();
		    
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    response.getEntity().writeTo(baos);
		    if ( statusLine.getStatusCode() == HttpStatus.SC_OK ) {
		    	String strData = baos.toString();
		    	if ( strData != null && strData.length() > 0 ) {
		    		// 数値でない応答は -5
		    		int nValue = -5;
		    		try {
		    			// parseInt also throws for values beyond the int range, such as
		    			// 3000000000, which likewise give -5.
		    			nValue = Integer.parseInt( strData );
		    		} catch ( NumberFormatException e ) {
		    			
		    		}
		    		return nValue;
		    	}
		    }		    
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * GCMサーバにRegistration IDを登録する。
	 */
	public int PostRegDeviceID( Context csContext, int nAppID, String strDevRegID ) {
		// Posts appid and regid to api/registration-gcm.php and returns PostExecuteRtInt's code
		// unchanged; unlike the other requests it is an instance method, so callers need an
		// HttpRequest object.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID )) );
		nameValuePair.add( new BasicNameValuePair("regid", strDevRegID ) );
		
		return PostExecuteRtInt("api/registration-gcm.php", nameValuePair );
	}
	
	/**
	 * Only request that goes to API_MODULES_PHP, and it sends appid alone, with no modid.
	 */
	public static InputStream PostGetMenuData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		return PostExecuteRtInputStream( API_MODULES_PHP, nameValuePair );
	}
	
	/**
	 * Sends modid staff2; this and the fixed-module getters below differ only in the modid string.
	 */
	public static InputStream PostGetStaffData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "staff2" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	/**
	 * The modid comes from the caller, so one method serves any catalog module.
	 */
	public static InputStream PostGetCatalogData( int nAppID, String strModuleID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", strModuleID ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetGalleryData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "gallery" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetHGalleryData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "hgallery" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}

	public static InputStream PostGetMapData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "map" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetMovieData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "movie" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetMembershipData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "membership" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetPhoneData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "phone" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetTwitterData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "twitter" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetFacebookData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "facebook" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetTabelogData( int nAppID ) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "tabelog" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetCouponInfo(int nAppID) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "coupon" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetGameInfo(int nAppID) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "game" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	//外部リンク
	public static InputStream PostGetOutLinkInfo(int nAppID) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "link" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	//店舗紹介
	public static InputStream PostGetShopInfo(int nAppID) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "shopinfo" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	//ホームページ
	public static InputStream PostGetSiteInfo(int nAppID) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "site" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}

	//ブログ
	public static InputStream PostGetBlogInfo(int nAppID) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "blog" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	public static InputStream PostGetShoppingInfo(int nAppID) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "shopping" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	//お問い合わせ
	public static InputStream PostGetInquiryInfo(int nAppID) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "inquiry" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	//ポイントカード処理
	public static InputStream PostGetPointInfo(int nAppID) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "point" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	//シェア
	public static InputStream PostGetShareInfo(int nAppID) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", "share" ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
	
	//パンフレット
	public static InputStream PostGetPamphletInfo(int nAppID, String _strModName) {
		// Like PostGetCatalogData, takes the modid from _strModName instead of a fixed string.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add( new BasicNameValuePair("appid", String.valueOf( nAppID ) ) );
		nameValuePair.add( new BasicNameValuePair("modid", _strModName ) );
		return PostExecuteRtInputStream( "api/contents.php", nameValuePair );
	}
}
