/*
 * Points the GCM broadcast receiver at GCMIntentService, so pushes are handled by this app's
 * service class.
 */
package com.dalvimex.ttcash.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMRedirectedBroadcastReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getCanonicalName();
	}
}
