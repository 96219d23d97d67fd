package com.belberio.bassboost.audio.utils;

import android.content.Context;
import android.media.AudioManager;

/** An effect on the global mix needs audio being played: a music player must be active. */
public class AudioOutputUtils {

	public static boolean isOutputAvailable(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager != null && audioManager.isMusicActive();
	}
}
