/*
 * Receives push callbacks from the GCM library and turns each incoming message into a system
 * notification. The "message" extra is parsed as JSON. Its "t", "m" and "u" fields pick the
 * notification type, its text and its target, and RedirectionMaster turns them into the tap
 * action. On registration the new token is sent to the server through GCMManager, and on
 * unregistration the on-server flag is cleared.
 */
package com.dalvimex.ttcash.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.gcm.manager.GCMManager;
import com.dalvimex.ttcash.utils.Functions;
import com.dalvimex.ttcash.utils.JsonUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * The base class is given the sender ID that registration and message delivery are tied to.
	 */
	public GCMIntentService () {
		super("YOUR_GCM_SENDER_ID");
	}
	
	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if (context != null) {
			try {
				// A missing extra or invalid JSON throws and is caught below, so such a push shows
				// no notification.
				JSONObject json = new JSONObject(intent.getStringExtra("message"));
				
				// Default values: a missing "t" gives -1, which RedirectionMaster sends to the
				// splash screen; a missing "m" shows the app name; a missing "u" gives an empty
				// target.
				int type  = JsonUtils.getIntAttribute("t", json,-1);
				String m = JsonUtils.getStringAttribute("m", json,context.getString(R.string.app_name));
				String u = JsonUtils.getStringAttribute("u", json,"");
				
				displayNotification(context,m,type,u);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onRegistered(Context context, String regId) {
		if (context != null) {
			// The network call to the server runs inside this callback, and its boolean result is
			// not used.
			GCMManager.register(context,Functions.getUIDDevice(context),regId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		if (context != null) {
			// Clears the library's registered-on-server flag so a later registration sends the
			// token again.
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	private void displayNotification(Context context, String message,int type,String u){
		NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new NotificationCompat.Builder(context)
		.setWhen(System.currentTimeMillis())
		.setSmallIcon( R.drawable.ic_launcher)
		.setTicker(context.getString(R.string.app_name))
		.setContentTitle(context.getString(R.string.app_name))
		.setContentText(message)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND| NotificationCompat.DEFAULT_VIBRATE)
		.setContentIntent(RedirectionMaster.redirect(context,type,u)).setAutoCancel(true).getNotification();
			
		// The id comes from the current time, so each push gets a new id and does not replace
		// earlier notifications. Math.abs keeps the truncated millisecond value positive.
		manager.notify(Math.abs((int) System.currentTimeMillis()), notification);
	}
}
