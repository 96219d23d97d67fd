/*
 * A process-wide flag, true until setSupportedAudioEffect changes it, which AudioEffectStatus
 * checks before querying the device's effects. getInstance builds the single instance lazily and
 * without locking.
 */
package com.belberio.bassboost.audio.utils;

/** Remembers whether the device could create the audio effects. */
public class EffectUtils {

	private static EffectUtils instance = null;

	private boolean supportedAudioEffect = true;

	public static EffectUtils getInstance() {
		if (instance == null) {
			instance = new EffectUtils();
		}
		return instance;
	}

	public boolean isSupportedAudioEffect() {
		return supportedAudioEffect;
	}

	public void setSupportedAudioEffect(boolean supported) {
		this.supportedAudioEffect = supported;
	}
}
