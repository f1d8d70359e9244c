// Stand-in for the maker's own library roukiru.RLib (not obtainable): a one-button message box.
package roukiru.RLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class RAlertDialog {

	public static void RMessageBox(Activity csActivity, String strMessage, DialogInterface.OnClickListener csOnOk)
	{
		new AlertDialog.Builder(csActivity)
			.setMessage(strMessage)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, csOnOk)
			.show();
	}
}
