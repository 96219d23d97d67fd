package com.belberio.bassboost.audio.utils;

import android.media.audiofx.AudioEffect;

import java.util.UUID;

/**
 * Tells whether an effect (EffectFactory id) can run: the device lists an effect of its type and
 * no effect failed to be created.
 */
public class AudioEffectStatus {

	private static final UUID[] TYPES = {AudioEffect.EFFECT_TYPE_BASS_BOOST,
			AudioEffect.EFFECT_TYPE_VIRTUALIZER, AudioEffect.EFFECT_TYPE_EQUALIZER};

	private static AudioEffectStatus instance = null;

	public static AudioEffectStatus getInstance() {
		if (instance == null) {
			instance = new AudioEffectStatus();
		}
		return instance;
	}

	public boolean isEffectAvailable(int effect) {
		if (!EffectUtils.getInstance().isSupportedAudioEffect() || effect < 0 || effect >= TYPES.length) {
			return false;
		}
		AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
		if (descriptors != null) {
			for (AudioEffect.Descriptor descriptor : descriptors) {
				if (TYPES[effect].equals(descriptor.type)) {
					return true;
				}
			}
		}
		return false;
	}
}
