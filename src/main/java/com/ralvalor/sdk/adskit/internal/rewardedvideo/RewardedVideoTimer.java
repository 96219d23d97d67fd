/*
 * Contract for per-placement timeouts that notify each TimeoutListener when a started wait runs
 * out before cancelTimer.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

public interface RewardedVideoTimer {
	void addTimeoutListener(TimeoutListener listener);
	void startTimer(String metaPlacement);
	void cancelTimer(String metaPlacement);

	interface TimeoutListener {
		void onTimeout(String metaPlacement);
	}
}
