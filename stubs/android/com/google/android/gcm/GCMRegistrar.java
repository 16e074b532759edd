/*
 * Stand-in for the GCM client (the push service is not rebuilt): register() records a
 * registration id for this device in the app's preferences, and getRegistrationId() reads it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public final class GCMRegistrar {
	private static final String PREFS = "gcm_stand_in";
	private static final String REG_ID = "regId";

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String regId = String.join(",", senderIds) + ":" + device;
		prefs(context).edit().putString(REG_ID, regId).commit();
	}

	public static void onDestroy(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
