// Stand-in for the maker's own library roukiru.RLib (not obtainable): device queries on Android's own APIs.
package roukiru.RLib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class RDeviceManager {

	public static boolean isNetWorkConnected(Context csContext)
	{
		ConnectivityManager csManager = (ConnectivityManager)csContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo csInfo = csManager.getActiveNetworkInfo();
		return csInfo != null && csInfo.isConnected();
	}

	// 幅に合わせて縦横比を保ったまま拡大縮小する
	public static Bitmap ResizeBmp(Bitmap bmpSrc, int nWidth)
	{
		if(bmpSrc == null || nWidth <= 0) return bmpSrc;
		int nHeight = Math.max(1, Math.round((float)bmpSrc.getHeight() * nWidth / bmpSrc.getWidth()));
		return Bitmap.createScaledBitmap(bmpSrc, nWidth, nHeight, true);
	}

	public static Bitmap ResizeBmpResorceID(Context csContext, int nResID, int nWidth)
	{
		return ResizeBmp(BitmapFactory.decodeResource(csContext.getResources(), nResID), nWidth);
	}

	public static int GetDeviceDisplayWidth(Activity csActivity)
	{
		DisplayMetrics csMetrics = new DisplayMetrics();
		csActivity.getWindowManager().getDefaultDisplay().getMetrics(csMetrics);
		return csMetrics.widthPixels;
	}

	public static int ChangeDip(Activity csActivity, int nDip)
	{
		return (int)(nDip * csActivity.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isGpsEnable(Activity csActivity)
	{
		LocationManager csManager = (LocationManager)csActivity.getSystemService(Context.LOCATION_SERVICE);
		return csManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
