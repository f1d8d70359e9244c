// Stand-in for the maker's own library roukiru.RLib (not obtainable): logging.
package roukiru.RLib;

import android.util.Log;

public class RLogCat {

	public static void OutputLogToError(String strTag, String strMessage)
	{
		Log.e(strTag, strMessage);
	}
}
