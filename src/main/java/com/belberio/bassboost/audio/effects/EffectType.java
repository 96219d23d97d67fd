package com.belberio.bassboost.audio.effects;

/**
 * The three effects, in the order of their ids in EffectFactory and EffectsManager
 * (ordinal = effect id), each with the product that unlocks it.
 */
public enum EffectType {
	BASSBOOST("productEffectBassboost"),
	VIRTUALIZER("productEffectVirtualizer"),
	EQUALIZER("productEffectEqualizer");

	private final String productId;

	EffectType(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}
}
