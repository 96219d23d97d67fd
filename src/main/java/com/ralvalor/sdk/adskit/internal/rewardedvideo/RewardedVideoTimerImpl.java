/*
 * Runs one delayed task per placement on a handler and tells every added listener when a task
 * runs. startTimer posts the task and records it by placement, and cancelTimer removes both. A
 * task that has already run stays recorded until cancelTimer is called.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.os.Handler;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to detect when a preload takes too much time and notify the listeners.
 */
class RewardedVideoTimerImpl implements RewardedVideoTimer {

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the timer, and tasks
	 * run on that thread; the activity creates the timer in onCreate.
	 */
	private final Handler handler = new Handler();
	private final Map<String, PlacementTimeoutTask> timers = new HashMap<>();
	private final List<TimeoutListener> listeners = new ArrayList<>();
	private final int timeoutMillis;

	/**
	 * @param timeoutSeconds time to wait, in seconds, before reporting a timeout
	 */
	RewardedVideoTimerImpl(int timeoutSeconds) {
		// 60 seconds gives 60000 ms; values above 2147483 seconds overflow the int.
		this.timeoutMillis = timeoutSeconds * 1000;
	}

	private void notifyListeners(String metaPlacement) {
		for (TimeoutListener listener : listeners) {
			listener.onTimeout(metaPlacement);
		}
	}

	@Override
	public void addTimeoutListener(TimeoutListener listener) {
		Precondition.checkNotNull(listener);

		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void startTimer(String metaPlacement) {
		// Starting a second time for the same placement without cancelTimer throws, even if the
		// first task has already run.
		if (timers.containsKey(metaPlacement)) {
			throw new IllegalStateException("A timer has already been started for this placement: " + metaPlacement);
		}
		PlacementTimeoutTask task = new PlacementTimeoutTask(metaPlacement);
		handler.postDelayed(task, timeoutMillis);
		timers.put(metaPlacement, task);
	}

	@Override
	public void cancelTimer(String metaPlacement) {
		PlacementTimeoutTask task = timers.get(metaPlacement);
		if (task == null) {
			return;
		}
		// Removing the callback keeps a pending task from firing after cancellation; if the task
		// has already run, this does nothing.
		handler.removeCallbacks(task);
		timers.remove(metaPlacement);
	}

	private class PlacementTimeoutTask implements Runnable {
		private final String placement;

		private PlacementTimeoutTask(String metaPlacement) {
			Precondition.checkNotNull(metaPlacement);
			this.placement = metaPlacement;
		}

		@Override
		public void run() {
			notifyListeners(placement);
		}
	}

}
