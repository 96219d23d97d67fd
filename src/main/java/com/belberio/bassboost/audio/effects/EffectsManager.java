package com.belberio.bassboost.audio.effects;

import android.content.Context;

import app.audio.AudioSpectrumRetriever;

/**
 * The Effects Manager<br>
 * It gives access to the effects
 * 
 * 
 */
public class EffectsManager {

	/** Singleton */
	private static EffectsManager instance = null;

	/** The effects */
	private Effect[] effects = null;
	/** The AudioSpectrumRetriever */
	private AudioSpectrumRetriever visualizer = null;

	// -------------------- SINGLETON --------------------//

	/** Private constructor */
	private EffectsManager() {
		// Creates effects
		this.visualizer = new AudioSpectrumRetriever();

		// Each effect gets its own array index as id. getEffect relies on this, and an order
		// outside 0..2 throws ArrayIndexOutOfBoundsException.
		this.effects = new Effect[3];
		this.effects[0] = new BassBoostEffect(0);
		this.effects[1] = new VirtualizerEffect(1);		
		this.effects[2] = new EqualizerEffect(2);
	}

	/** Gets the instance */
	public static EffectsManager getInstance() {
		if (instance == null) {
			instance = new EffectsManager();
		}
		return instance;
	}

	// -------------------- METHODS --------------------//

	/** Releases native resources */
	public void release(Context context) {
		// The singleton is cleared first, so the next getInstance builds new effects. This object
		// must not be used after release.
		instance = null;

		for (Effect effect : effects) {
			// Each effect is deactivated before its native resources are released.
			effect.setIsActive(context, false);
			effect.release();
		}
		
		if (visualizer != null) {
			visualizer.release();
		}
	}
	
	// -------------------- GETTERS --------------------//

	/** Gets the Effect following order */
	public Effect getEffect(int order) {
		return (effects[order]);
	}

	/** Gets the AudioSpectrumRetriever */
	public AudioSpectrumRetriever getVisualizer() {
		return visualizer;
	}
}
