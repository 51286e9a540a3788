/*
 * Gives every screen helpers that forward to the EasyTracker instance for the given context.
 * activityStart and activityStop mark when a screen is visible and must be called as a pair, and
 * sendEvent records one event with its category, action, label and value.
 */
package com.dalvimex.ttcash.ui;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Base des écrans : le suivi Google Analytics (début et fin d'écran, événements).
 */
public class BaseActivity extends Activity {

	public void sendEventGoogleAnalytics(Context context, String category, String action, String label, Long value) {
		EasyTracker.getInstance(context).sendEvent(category, action, label, value);
	}

	public void startGoogleAnalytics(Activity activity) {
		EasyTracker.getInstance(activity).activityStart(activity);
	}

	public void stopGoogleAnalytics(Activity activity) {
		EasyTracker.getInstance(activity).activityStop(activity);
	}
}
