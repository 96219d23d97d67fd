package com.belberio.sdk.libappli.features;

/** Listener for the change of the availability of the feature */
public interface OnFeatureAvailabilityChangeListener {
	/**
	 * Call by {@link FeatureAvailability} when the availability change.
	 * @param isAvailable		true if the feature is available, false otherwise
	 */
	void onAvailabilityChange(boolean isAvailable);
}
