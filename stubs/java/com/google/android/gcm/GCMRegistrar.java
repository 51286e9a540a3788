// Stand-in for the push service's client helper library: it keeps the registration id and the
// registered-on-server flag in the app's preferences and sends register and unregister requests
// to the push service (the package com.google.android.gsf), which answers through the app's
// GCMBroadcastReceiver. Only the members that the app calls.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class GCMRegistrar {

	static final String PUSH_SERVICE_PACKAGE = "com.google.android.gsf";
	static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String PREFS = "com.google.android.gcm";
	private static final String REG_ID = "regId";
	private static final String ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * The push service is the host's: there is nothing to check on this side.
	 */
	public static void checkDevice(Context context) {
	}

	public static String getRegistrationId(Context context) {
		// Returns the stored id even after an app update, where the library returns an empty
		// string.
		return prefs(context).getString(REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(REG_ID, regId).putBoolean(ON_SERVER, false).commit();
	}

	public static void register(Context context, String... senderIds) {
		context.startService(new Intent(ACTION_REGISTER).setPackage(PUSH_SERVICE_PACKAGE)
				.putExtra("app", context.getPackageName()).putExtra("sender", TextUtils.join(",", senderIds)));
	}

	public static void unregister(Context context) {
		context.startService(new Intent(ACTION_UNREGISTER).setPackage(PUSH_SERVICE_PACKAGE)
				.putExtra("app", context.getPackageName()));
	}

	public static boolean isRegisteredOnServer(Context context) {
		// Has no lifespan check, unlike the library, which treats the flag as false once its
		// expiry time passes.
		return prefs(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(ON_SERVER, flag).commit();
	}

	/**
	 * Nothing is held between calls, so there is nothing to release.
	 */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
