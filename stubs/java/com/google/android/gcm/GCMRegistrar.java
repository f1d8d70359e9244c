// Plain stand-in for the GCM push service (a sign-in/push service, not rebuilt): register answers as the
// service would, with a REGISTRATION broadcast carrying a new registration id to the app.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREF_NAME = "com.google.android.gcm";
	private static final String PREF_KEY_REG_ID = "regId";

	public static void checkDevice(Context csContext)
	{
	}

	public static void checkManifest(Context csContext)
	{
	}

	public static String getRegistrationId(Context csContext)
	{
		return csContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_REG_ID, "");
	}

	public static void register(Context csContext, String... strSenderIDs)
	{
		String strRegID = UUID.randomUUID().toString();
		csContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(PREF_KEY_REG_ID, strRegID).commit();
		Intent csIntent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		csIntent.setPackage(csContext.getPackageName());
		csIntent.putExtra("registration_id", strRegID);
		csContext.sendBroadcast(csIntent);
	}
}
