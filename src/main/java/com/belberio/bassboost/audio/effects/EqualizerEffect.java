package com.belberio.bassboost.audio.effects;

import android.media.audiofx.Equalizer;

/**
 * Equalizer: the level lifts the outer bands and lowers the middle ones, from flat (0) to the
 * full band range (1).
 */
public class EqualizerEffect extends Effect {

	public EqualizerEffect(int id) {
		super(id);
	}

	@Override
	protected void applyLevel(float level) {
		Equalizer equalizer = (Equalizer) audioEffect;
		short bands = equalizer.getNumberOfBands();
		short max = equalizer.getBandLevelRange()[1];
		for (short band = 0; band < bands; band++) {
			// -1 at the middle band, 1 at both ends
			float shape = bands > 1 ? Math.abs(2f * band / (bands - 1) - 1f) * 2f - 1f : 1f;
			equalizer.setBandLevel(band, (short) (shape * level * max));
		}
	}
}
