/*
 * Asks the ConnectivityManager for the active network and returns true only when one exists and is
 * connected; a missing service or network gives false.
 */
package com.dalvimex.ttcash.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * Vrai quand un réseau est connecté.
	 */
	public static boolean checKConnectionStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
