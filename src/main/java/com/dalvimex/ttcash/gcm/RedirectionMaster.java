/*
 * Builds the tap action for a push notification from its numeric type.
 */
package com.dalvimex.ttcash.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalvimex.ttcash.gcm.manager.GCMManager;
import com.dalvimex.ttcash.ui.SplashActivity;
import com.dalvimex.ttcash.ui.WebViewActivity;
import com.dalvimex.ttcash.utils.Functions;

public class RedirectionMaster {
	/**
	 * STORE and URL read obj[0] as the target string, so callers must pass at least one argument
	 * of type String. Any other type, including -1 and SIMPLE, opens the splash screen. Each
	 * branch has its own request code (1301, 1302, 1303), so the three PendingIntents stay
	 * separate. FLAG_UPDATE_CURRENT makes the newest extras replace older ones. For example, type
	 * 2 with "u" opens WebViewActivity with extra "gcm_u" set to that string.
	 */
	public static PendingIntent redirect(Context mContext,int type,Object... obj){
		if( type == GCMManager.TypeNotif.STORE.getValue()){
			Intent intent = Functions.getIntentGooglePlay((String )obj[0]);
			return PendingIntent.getActivity(mContext, 1301, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}else if( type == GCMManager.TypeNotif.URL.getValue()){
			Intent intent = new Intent(mContext,WebViewActivity.class).putExtra("gcm_u", (String)obj[0]).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_CLEAR_TOP);
			return PendingIntent.getActivity(mContext, 1302, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}else{
			Intent intent = new Intent(mContext,SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_CLEAR_TOP);
			return PendingIntent.getActivity(mContext, 1303, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}
}
