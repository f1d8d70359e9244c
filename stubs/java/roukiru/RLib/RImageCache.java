// Stand-in for the maker's own library roukiru.RLib (not obtainable): a process-wide bitmap cache.
package roukiru.RLib;

import android.graphics.Bitmap;

import java.util.HashMap;

public class RImageCache {

	private static final HashMap<String, Bitmap> m_mapImage = new HashMap<String, Bitmap>();

	public static synchronized void setImage(String strKey, Bitmap bmp)
	{
		m_mapImage.put(strKey, bmp);
	}
}
