/*
 * Builds file and directory paths for stored images below the package directory returned by the
 * inherited GetPackageDirPath. The image and syukin_img subdirectories each have a directory
 * getter and a file getter that appends "/" plus the file name. All getters are static, so no
 * instance is needed to call them.
 */
package eda.shopapp.app.jone;

import android.content.Context;

import roukiru.RLib.RFilePath;

public class RShopappFile extends RFilePath {
	
	/***************************************************************/
	/* define				                               */
	/***************************************************************/
	private static final String SHOPAPP_IMG_DIR = "image";
	private static final String SHOPAPP_GALLERY_IMG_DIR = "gallery_img";	
	private static final String SHOPAPP_HGALLERY_IMG_DIR = "hgallery_img";
	private static final String SHOPAPP_SYUKIN_IMG_DIR = "syukin_img";
	
	/***************************************************************/
	/* コンストラクタ						    			   */
	/***************************************************************/
	public RShopappFile(Context csContext) {
		// The context argument is not stored; the static getters take their own context.
		super();
	}	
	
	/***************************************************************/
	/* 内部メソッド                                                */
	/***************************************************************/
	/* 
	 * 機能
	 * Imageファイルへのファイルパスを取得する
	 * 
	 * 引数
	 * Context csContext	：コンテキスト
	 * String  strFileName	：ファイル名
	 * 
	 *  戻り値
	 *  String 	：ファイルパス
	 */
	/* *************************************************************/
	public static String GetFilePathImage(Context csContext, String strFileName)	{
		// For a file name a.png the result is the package directory followed by /image/a.png; the
		// name is not checked, so an empty name ends the path with a slash.
		String strFilePath = GetPackageDirPath(csContext) +
		"/" +
		SHOPAPP_IMG_DIR    +
		"/" + 
		strFileName;
		
		return (strFilePath);
	}
	
	public static String GetDirPathImage(Context csContext)	{
		return(GetPackageDirPath(csContext) + 
			   "/" + 
			   SHOPAPP_IMG_DIR);
	}
	
	/***************************************************************/
	/* 内部メソッド                                                */
	/***************************************************************/
	/* 
	 * 機能
	 * 祝金画像ファイルへのファイルパスを取得する
	 * 
	 * 引数
	 * Context csContext	：コンテキスト
	 * String  strFileName	：ファイル名
	 * 
	 *  戻り値
	 *  String 	：ファイルパス
	 */
	/* *************************************************************/
	public static String GetFilePathSyukinImg(Context csContext, String strFileName)	{
		// Building on GetDirPathSyukinImg keeps the file path and the directory path consistent
		// when the subdirectory changes.
		String strFilePath = GetDirPathSyukinImg(csContext) + "/" + strFileName;
		return (strFilePath);
	}
	
	public static String GetDirPathSyukinImg(Context csContext)	{
		return(GetPackageDirPath(csContext) + 
			   "/" + 
			   SHOPAPP_SYUKIN_IMG_DIR);
	}
	
}
