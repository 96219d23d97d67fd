/*
 * Creates Android audio effects (bass boost, virtualizer or equalizer) with priority 1000 on audio
 * session 0, the global output mix, chosen by one of the EFFECT_* index constants. Creation
 * failures are not thrown to the caller: they are logged, recorded as unsupported through
 * EffectUtils, and null is returned.
 */
package com.belberio.bassboost.ui.effects;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.util.Log;

import com.belberio.bassboost.audio.utils.EffectUtils;

public class EffectFactory
{
	// PUBLIC FINAL ATTRIBUTES ==========================================================
	// number of effect
	public static final int     NUMBER_EFFECT        = 3;
	// list of effect
	public static final int     EFFECT_BASSBOOST     = 0;
	public static final int     EFFECT_VIRTUALIZER   = 1;
	public static final int     EFFECT_EQUALIZER     = 2;
	/**
	 * Like any value other than 0, 1 or 2, this index reaches the default branch, so
	 * createAudioEffect returns null.
	 */
	public static final int     EFFECT_UNKNOWN       = -1;
	// =================================================================================


	// PRIVATE FINAL ATTRIBUTES =========================================================
	private static final int   MAX_PRIORITY      = 1000;
	// global session id number
	private static final int   GLOBAL_SESSION_ID = 0;
	// =================================================================================

	// public static boolean used for tuto demonstration
	public static boolean IS_TUTO_DEMONSTRATION  = false;
	// =================================================================================


	// PUBLIC STATIC METHODS ============================================================
	public static AudioEffect createAudioEffect(int effect)
	{
		// Stays null when the index is unknown or the effect constructor throws, so callers must
		// null-check the result.
		AudioEffect audioEffect = null;

		try
		{
			// create the audio effect
			switch (effect)
			{
				case EFFECT_BASSBOOST:
					audioEffect = new BassBoost(MAX_PRIORITY, GLOBAL_SESSION_ID);
					break;

				case EFFECT_VIRTUALIZER:
					audioEffect = new Virtualizer(MAX_PRIORITY, GLOBAL_SESSION_ID);
					break;

				case EFFECT_EQUALIZER:
					audioEffect = new Equalizer(MAX_PRIORITY, GLOBAL_SESSION_ID);
					break;

				default:
					break;
			}
		}
		catch (Exception e)
		{
			// Any constructor exception lands here, such as an effect the device does not support.
			Log.i("EffectFactory-createAudioEffect", "Unsuported audio effect", e);
			// Marks audio effects as unsupported in the shared EffectUtils instance after a single
			// failure; this method never sets the flag back.
			EffectUtils.getInstance().setSupportedAudioEffect(false);
		}


		return audioEffect;
	}


	// =================================================================================
}
