/*
 * Sends this device's push token to the app's server and tracks whether the server accepted it.
 */
package com.dalvimex.ttcash.gcm.manager;

import android.content.Context;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.constants.Constants;
import com.dalvimex.ttcash.utils.StringUtils;
import com.dalvimex.ttcash.utils.web.WebClient;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMManager {

	/**
	 * Packs the device id, token and configured app credentials into one JSON object and POSTs it
	 * as the single form field "content". The call returns true only when the reply's "result"
	 * equals "SUCCESS", and it then sets GCMRegistrar's registered-on-server flag. A null
	 * device_id returns false without any network call. The request is made on the calling thread.
	 */
	public static boolean register(Context context, String device_id,String token) {

		boolean success = false;
		if (device_id != null) {

			// content data GCM
			JSONObject jObject = new JSONObject();
			try {
				jObject.put(Constants.SETTINGS_GCM.GCM_UID_DEVICE, ""+ device_id);
				// The empty-string prefix turns a null token into the text "null" instead of
				// dropping the key.
				jObject.put(Constants.SETTINGS_GCM.GCM_TOKEN, ""+ token);
				jObject.put(Constants.SETTINGS_GCM.GCM_TYPE, "1");
				jObject.put(Constants.SETTINGS_GCM.GCM_APP_ID,context.getResources().getString(R.string.push_app_id));
				jObject.put(Constants.SETTINGS_GCM.GCM_APIKEY,context.getResources().getString(R.string.push_apikey));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
			getParameters.add(new BasicNameValuePair("content", jObject.toString()));

			// launch WS
			WebClient webClient = new WebClient(context.getString( R.string.gcm_send_token_ws), getParameters);
			webClient.execute(Constants.HTTP_METHOD_POST);
			String web_response = webClient.getStringResponse();

			// A null or non-JSON reply throws here and is caught, leaving success false.
			try {
				JSONObject result = new JSONObject(web_response);
				String s = result.optString("result");
				if (StringUtils.isEquals(s, "SUCCESS")) {
					success = true;
					GCMRegistrar.setRegisteredOnServer(context, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return success;
	}

	/**
	 * These values are matched against the "t" field of incoming pushes in RedirectionMaster.
	 */
	public enum TypeNotif{
		SIMPLE(1), URL (2), STORE (4);

		private final int type;
		private TypeNotif(int i){
			type = i;
		}

		public int getValue(){
			return type;
		}
	};
}
