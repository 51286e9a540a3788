/*
 * Central static constants shared across the app. They hold network timeouts and the GET/POST
 * selectors passed to WebClient.execute, Handler message codes, activity request and result codes,
 * preference names and keys, and the JSON field names used when a push token is sent to the
 * server. Each nested class groups the values for one use. Codes within a group are distinct, so a
 * receiver can tell them apart with a plain switch.
 */
package com.dalvimex.ttcash.constants;

import com.google.ads.AdSize;

/**
 * Silences deprecation warnings raised anywhere in this class.
 */
@SuppressWarnings("deprecation")
public class Constants {
	
	public static final String APP_NAME = "TAPPTIC APP";
	
	public static final boolean LOGS_ENABLED = true;
	public static final int CONNECTION_TIME_OUT = 30000;
	public static final int SOCKET_TIME_OUT = 30000;
	
	public static final String WS_USER_NAME = "";
	public static final String WS_PASSWORD = "";
	
	public static final String VIDE = "";
	
	/**
	 * Holds the standard HTTP "Not Found" status number.
	 */
	public static final int HTTP_ERROR = 404;
	
	/**
	 * Passed to WebClient.execute to pick the request method. GCMManager passes HTTP_METHOD_POST.
	 */
	public static final int HTTP_METHOD_GET = 0;
	public static final int HTTP_METHOD_POST = 1;

	public static final AdSize BANNER_SIZE = AdSize.BANNER;

	
	/**
	 * Message To Handler
	 */
	public static final class MSG{
		/**
		 * Each value is a Handler "what" code. All ten are distinct, from 200 to 222, so they can
		 * share one switch.
		 */
		public static final int DISCONNECT = 200;
		public static final int MSG = 201;
		public static final int MSG_CONNECT = 220;
		public static final int TRY_PLAY_AGAIN_FIN = 221;
		public static final int TRY_PLAY_AGAIN_SIMPLE = 222;
		
		public static final int SHOW_UPDATE_PASS = 216;
		public static final int TRY_PLAY_AGAIN_TEMP_ECOULE =217;
		public static final int SAVE_SCORE = 218;
		public static final int SAVE_SCORE_ERROR = 219;
		public static final int FORGET_PASSWORD = 209;
	}
	
	/**
	 * request Code
	 */
	public static class REQUEST_CODE{
		/**
		 * Passed with startActivityForResult so that onActivityResult can tell which screen
		 * transition returned. The seven values 1000 to 1006 are distinct.
		 */
		public static final int FROM_SPLASH_TO_HOME = 1000;
		public static final int FROM_CLAUTH_TO_INSCRIPTION = 1001;
		public static final int FROM_CLAUTH_TO_UPDATEPROFIL = 1003;
		public static final int FROM_HOME_TO_CLAUTH = 1002;
		public static final int FROM_HOME_TO_PLAY = 1004;
		public static final int FROM_PLAY_TO_AUTH = 1005;
		public static final int FROM_AUTH_TO_INSCRIPTION = 1006;
	}
	
	/**
	 * result Code
	 */
	public static final class RESULT_CODE{
		/**
		 * Result codes sent back by finishing activities and checked against the request codes
		 * above.
		 */
		public static final int CONNECTED = 10;
		public static final int EMAIL_UPDATED = 11;
		public static final int NP_UPDATED=12;
		public static final int SAVE_SCORE = 13;
		public static final int BACK_PRESSED = 14;
		
	}
	
	/**
	 * All Settings 
	 */
	public static final class PREFS{
		/**
		 * Each NAME constant names a preferences file and each NAME_KEY constant is the entry
		 * inside it, so they are used in pairs.
		 */
		public static final String NAME_EMAIL 	   = "PREFS_NAME_EMAIL";
		public static final String NAME_EMAIL_KEY  = "PREFS_NAME_EMAIL_KEY";
		public static final String NAME_SOUND	   = "PREFS_NAME_SOUND" ;
		public static final String NAME_SOUND_KEY  = "PREFS_NAME_SOUND_KEY" ; 
		public static final String NAME_MUSIC	   = "PREFS_NAME_MUSIC" ;
		public static final String NAME_MUSIC_KEY  = "PREFS_NAME_MUSIC_KEY" ;
	}
	
	/**
	 * All Settings for GCM
	 */
	public static final class SETTINGS_GCM{
		/**
		 * GCMManager.register uses the first five keys to build the JSON it sends to the server.
		 * MESSAGE matches the "m" field that GCMIntentService reads from incoming pushes.
		 */
		public static final String GCM_TYPE = "type";
		public static final String GCM_UID_DEVICE = "device_id";
		public static final String GCM_APP_ID = "app_id";
		public static final String GCM_APIKEY = "apikey";
		public static final String GCM_TOKEN = "token";
		public static final String MESSAGE = "m";

		public static final String SETTINGS = "SETTINGS";
	}
}
