/*
 * Maps Effect's level onto a Virtualizer's strength: the float is multiplied by 1000 and truncated
 * to a short, so 0.5 gives 500.
 */
package com.belberio.bassboost.audio.effects;

import android.media.audiofx.Virtualizer;

/** Virtualizer: the level is the strength, 0..1000. */
public class VirtualizerEffect extends Effect {

	public VirtualizerEffect(int id) {
		super(id);
	}

	@Override
	protected void applyLevel(float level) {
		((Virtualizer) audioEffect).setStrength((short) (level * 1000));
	}
}
