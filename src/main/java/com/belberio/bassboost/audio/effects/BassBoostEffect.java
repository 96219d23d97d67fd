package com.belberio.bassboost.audio.effects;

import android.media.audiofx.BassBoost;

/** Bass boost: the level is the strength, 0..1000. */
public class BassBoostEffect extends Effect {

	public BassBoostEffect(int id) {
		super(id);
	}

	@Override
	protected void applyLevel(float level) {
		((BassBoost) audioEffect).setStrength((short) (level * 1000));
	}
}
