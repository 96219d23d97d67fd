/*
 * Static pass-throughs to SharedPreferenceManager that read and write one effect's saved level,
 * keyed by EffectType.
 */
package com.belberio.bassboost.settings;

import android.content.Context;

import com.belberio.bassboost.audio.effects.EffectType;
import com.belberio.bassboost.config.SharedPreferenceManager;

/** The saved level of each effect, 0..1 (0.5 until one is saved). */
public class EffectLockHelper {

	public static float getEffectLevel(Context context, EffectType effectType) {
		return SharedPreferenceManager.getLevelEffect(context, effectType);
	}

	/**
	 * The level comes before effectType here, the reverse of the order SharedPreferenceManager's
	 * getter and setter are called with elsewhere.
	 */
	public static void saveEffectLevel(Context context, float level, EffectType effectType) {
		SharedPreferenceManager.setLevelEffect(context, level, effectType);
	}
}
