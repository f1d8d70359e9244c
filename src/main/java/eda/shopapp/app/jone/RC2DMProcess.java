package eda.shopapp.app.jone;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * Requests push registration again; the result comes back to RC2DMReceiver as a REGISTRATION broadcast.
 */
public class RC2DMProcess {

	public void RegDevice(Context csContext)
	{
		GCMRegistrar.register(csContext, "YOUR_GCM_SENDER_ID");
	}
}
