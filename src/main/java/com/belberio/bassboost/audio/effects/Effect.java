package com.belberio.bassboost.audio.effects;

import android.content.Context;
import android.media.audiofx.AudioEffect;

import com.belberio.bassboost.settings.EffectLockHelper;
import com.belberio.bassboost.ui.effects.EffectFactory;

/**
 * One audio effect on the global mix. The platform effect is created when the effect is turned on,
 * gets the saved level, and is released when it is turned off.
 */
public abstract class Effect {

	protected final int id;
	protected AudioEffect audioEffect = null;
	protected float level = -1;

	public Effect(int id) {
		this.id = id;
	}

	public boolean isActive() {
		return audioEffect != null && audioEffect.getEnabled();
	}

	public void setIsActive(Context context, boolean active) {
		if (active && audioEffect == null) {
			audioEffect = EffectFactory.createAudioEffect(id);
			if (audioEffect == null) {
				return;
			}
			setLevel(level < 0 ? EffectLockHelper.getEffectLevel(context, EffectType.values()[id]) : level);
			audioEffect.setEnabled(true);
		} else if (!active) {
			release();
		}
	}

	/** Sets the level, 0..1; applied at once when the effect is on. */
	public void setLevel(float level) {
		this.level = level;
		if (audioEffect != null) {
			try {
				applyLevel(level);
			} catch (RuntimeException e) {
				android.util.Log.w("Effect", "level not applied", e);
			}
		}
	}

	protected abstract void applyLevel(float level);

	public void release() {
		if (audioEffect != null) {
			audioEffect.setEnabled(false);
			audioEffect.release();
			audioEffect = null;
		}
	}
}
