/*
 * Wraps one MediaPlayer for a raw resource. playSound creates it on first use and starts it if it
 * is idle, and pauseSound keeps it for a later resume. stopSound releases it and clears the field,
 * so the next playSound builds a new one.
 */
package com.dalvimex.ttcash.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * La musique de fond : un lecteur créé à la demande, en boucle ou non.
 */
public class SoundBackGroudUtils {

	private final int rawRes;
	private final Context context;
	private final boolean loop;
	private MediaPlayer player;

	public SoundBackGroudUtils(int rawRes, Context context, boolean loop) {
		this.rawRes = rawRes;
		this.context = context;
		this.loop = loop;
	}

	public void playSound() {
		if (player == null) {
			player = MediaPlayer.create(context, rawRes);
			player.setLooping(loop);
		}
		if (!player.isPlaying())
			player.start();
	}

	public void pauseSound() {
		if (player != null && player.isPlaying())
			player.pause();
	}

	public void stopSound() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
