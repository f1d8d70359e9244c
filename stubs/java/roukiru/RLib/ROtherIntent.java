// Stand-in for the maker's own library roukiru.RLib (not obtainable): intents to other apps.
package roukiru.RLib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class ROtherIntent {

	public static void ExecIntentBrowser(Activity csActivity, String strURL)
	{
		try {
			csActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)));
		} catch(ActivityNotFoundException e) {
		}
	}

	public static void ExecIntentSettingGPSForResult(Activity csActivity, int nRequestCode)
	{
		csActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), nRequestCode);
	}
}
