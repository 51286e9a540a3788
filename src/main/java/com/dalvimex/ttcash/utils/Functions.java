/*
 * Static helpers shared across screens: the device's ANDROID_ID, Intents for the store listing and
 * for a browser, two boolean mute flags kept in private SharedPreferences, and one-shot playback
 * of a game sound. Each get/save pair reads and writes the same file and key through getBoolean
 * and saveBoolean.
 */
package com.dalvimex.ttcash.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.constants.Constants;

public class Functions {

	/**
	 * Les sons du jeu, chacun avec sa ressource raw.
	 */
	public enum Sound {
		TimerTick(R.raw.timer_tick), KeyPadSound(R.raw.keypad), Winner(R.raw.winner), Looser(R.raw.looser);

		/**
		 * Raw resource id, read directly by playAmbienceSound in the enclosing class.
		 */
		private final int resId;

		private Sound(int resId) {
			this.resId = resId;
		}
	}

	/**
	 * Identifiant de l'appareil envoyé avec le jeton de notification.
	 */
	public static String getUIDDevice(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Ouvre la fiche de l'application packageName sur le store.
	 */
	public static Intent getIntentGooglePlay(String packageName) {
		// The market scheme opens the store app's page for that package.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}

	public static void showBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// true : musique coupée
	public static boolean getMusicPreferences(Context context) {
		return getBoolean(context, Constants.PREFS.NAME_MUSIC, Constants.PREFS.NAME_MUSIC_KEY);
	}

	public static void saveMusicPreferences(Context context, boolean muted) {
		saveBoolean(context, Constants.PREFS.NAME_MUSIC, Constants.PREFS.NAME_MUSIC_KEY, muted);
	}

	// true : sons coupés
	public static boolean getSoundPreferences(Context context) {
		return getBoolean(context, Constants.PREFS.NAME_SOUND, Constants.PREFS.NAME_SOUND_KEY);
	}

	public static void saveSoundPreferences(Context context, boolean muted) {
		saveBoolean(context, Constants.PREFS.NAME_SOUND, Constants.PREFS.NAME_SOUND_KEY, muted);
	}

	private static boolean getBoolean(Context context, String name, String key) {
		// Defaults to false, so music and sounds count as on until a value has been saved.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	private static void saveBoolean(Context context, String name, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously before returning; its success result is ignored.
		editor.commit();
	}

	/**
	 * Joue le son une fois puis libère le lecteur.
	 */
	public static void playAmbienceSound(Context context, Sound sound) {
		// Each call creates its own MediaPlayer, so overlapping calls play at the same time; each
		// player releases itself when its playback completes.
		MediaPlayer player = MediaPlayer.create(context, sound.resId);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
