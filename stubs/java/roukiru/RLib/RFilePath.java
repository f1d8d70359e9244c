// Stand-in for the maker's own library roukiru.RLib (not obtainable): the app's package directory.
package roukiru.RLib;

import android.content.Context;

public class RFilePath {

	public RFilePath()
	{
	}

	public static String GetPackageDirPath(Context csContext)
	{
		return csContext.getApplicationInfo().dataDir;
	}
}
