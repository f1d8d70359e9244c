/*
 * Static helpers that pick a white background from a template number, read the default display
 * size, and convert dp to pixels.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

public class Utility extends Activity {
	public static boolean IsBackGroundWhite(int _nTemplateNum)
	{
		boolean bIsWhiteBG;
		// Only 22, 25 and the odd numbers 27 through 41 give true; any other value, such as 23, 26
		// or 43, gives false.
		switch (_nTemplateNum){
			case 22:
			case 25:
			case 27:
			case 29:
			case 31:
			case 33:
			case 35:
			case 37:
			case 39:
			case 41:
				bIsWhiteBG = true;
				break;
			default:
				bIsWhiteBG = false;
				break;
		}

		return bIsWhiteBG;
	}

	public static void SendGAEvent(String _strEvent,Object _strLabel)
	{
	}
	
	public static void SendGAEvent(String _strEvent,Object _strLabel,Object _strValue)
	{
	}

	public static int getDeviceWidth(Context _context){
		// The context must return a WindowManager for WINDOW_SERVICE; the width and height helpers
		// read the default display's size in pixels.
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		return disp.getWidth();
	}
	
	public static int getDeviceHeight(Context _context){
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		return disp.getHeight();
	}
	
	public static Bitmap ResizeBitmap(Bitmap _bitmap,float _sSize)
	{
		return null;
	}
	
	public static int DP2Pixel(Context _context,int _sDp) {
		final float scale = _context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel, so 3 dp at
		// density 1.5 is 4.5 and becomes 5 rather than 4.
		return (int) (_sDp * scale + 0.5f);
	}
	
	public static boolean IsOSVersion10_Under(){
		return false;
	}

	public static Bitmap ResizeBitmap(Bitmap _bitmap) {
		return null;
	}

	public static void Log(String _strLog){
	}
	
	public static void ShowLog(String _strMessage){
	}
}
