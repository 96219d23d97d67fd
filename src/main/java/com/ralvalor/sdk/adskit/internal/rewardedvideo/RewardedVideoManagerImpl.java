/*
 * Connects the loading presenter to an optional ad wrapper. It checks, preloads and shows rewarded
 * videos for a meta placement, and turns the wrapper's callbacks into RewardedVideoEvent statuses
 * for registered listeners. With no wrapper, queries return false or 0 and the load calls log an
 * error. Wrapper load callbacks clear the pending entry for a placement before dispatching, and
 * dispatchEvent moves delivery onto the given main thread through the given handler.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import config.RewardedVideoPlacementConfig;
import lifecycle.ActivityLifecycleRegistry;

public class RewardedVideoManagerImpl implements RewardedVideoManager {
	/**
	 * 60 seconds expressed as 60000 milliseconds; getAvailableCount converts it back to seconds.
	 */
	private static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);

	/**
	 * Null when no wrapper was supplied; every method checks isWrapperAvailable before it uses the
	 * wrapper.
	 */
	@Nullable
	private final AdsKitWrapper.RewardedVideoManagerWrapper wrapper;
	// Key is the placement.
	private final Map<String, Object> pendingLoads;
	/**
	 * Kept without duplicates and iterated by dispatchEvent on the main thread.
	 */
	private final List<RewardedVideoListener> listeners;
	private final Thread mainThread;
	private final Handler mainHandler;

	RewardedVideoManagerImpl(
			@Nullable AdsKitWrapper.RewardedVideoManagerWrapper wrapper,
			ActivityLifecycleRegistry activityLifecycleRegistry,
			@Nullable RewardedVideoPlacementConfig rewardedVideoConfig,
			Thread mainThread,
			Handler mainHandler
	) {
		this.pendingLoads = new HashMap<>();
		Precondition.checkNotNull(activityLifecycleRegistry);
		Precondition.checkNotNull(mainThread);
		Precondition.checkNotNull(mainHandler);

		this.wrapper = wrapper;
		listeners = new ArrayList<>();
		this.mainThread = mainThread;
		this.mainHandler = mainHandler;

		// Lifecycle forwarding and wrapper callbacks are set up only when a wrapper exists,
		// because both lead to it.
		if (isWrapperAvailable()) {
			registerCallbacks(activityLifecycleRegistry);
		}
	}

	private ActivityLifecycleRegistry.ActivityLifecycleListener createActivityCallbacks() {
		return new ActivityLifecycleRegistry.ActivityLifecycleListener() {
			@Override
			public void onActivityCreated(Activity activity) {
				if (isWrapperAvailable()) {
					wrapper.onActivityCreated(activity);
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (isWrapperAvailable()) {
					wrapper.onActivityDestroyed(activity);
				}
			}
		};
	}

	private AdsKitWrapper.RewardedVideoManagerWrapper.Listener createWrapperListener() {
		return new AdsKitWrapper.RewardedVideoManagerWrapper.Listener() {
			@Override
			public void onRewardedVideoCompleted(@NonNull Set<String> metaPlacements) {
				// Sends one completion status (1002) per placement in the set; an empty set sends
				// nothing.
				for (String metaPlacement : metaPlacements) {
					onCompleted(metaPlacement);
				}
			}

			@Override
			public void onRewardedVideoLoadFailure(@NonNull String metaPlacement, int error) {
				// Clearing the pending entry first lets a later preloadRewardedVideo for this
				// placement call the wrapper again instead of returning early.
				pendingLoads.remove(metaPlacement);
				onLoadFailure(metaPlacement);
			}

			@Override
			public void onRewardedVideoLoadSuccess(@NonNull String metaPlacement) {
				pendingLoads.remove(metaPlacement);
				onLoadSuccess(metaPlacement);
			}

			@Override
			public void onRewardedVideoStarted(@NonNull String metaPlacement) {
				onStarted(metaPlacement);
			}
		};
	}

	private void registerCallbacks(ActivityLifecycleRegistry activityLifecycleRegistry) {
		activityLifecycleRegistry.addListener(createActivityCallbacks());

		wrapper.setListener(createWrapperListener());
	}

	private boolean isWrapperAvailable() {
		return wrapper != null;
	}

	private void onLoadFailure(@NonNull String metaPlacement) {
		dispatchEvent(new RewardedVideoEvent(2002, metaPlacement));
	}

	private void onLoadSuccess(@NonNull String metaPlacement) {
		dispatchEvent(new RewardedVideoEvent(2001, metaPlacement));
	}

	private void onStarted(@NonNull String metaPlacement) {
		dispatchEvent(new RewardedVideoEvent(1000, metaPlacement));
	}

	private void onCompleted(@NonNull String metaPlacement) {
		dispatchEvent(new RewardedVideoEvent(1002, metaPlacement));
	}

	@Override
	public void addListener(RewardedVideoListener listener) {
		Precondition.checkNotNull(listener);
		// Adding the same listener twice keeps a single entry, so it hears each event once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public boolean isRewardedVideoAvailable(@NonNull String metaPlacement) {
		if (isWrapperAvailable()) {
			return wrapper.hasRewardedVideo(metaPlacement);
		}
		return false;
	}

	@Override
	public void removeListener(RewardedVideoListener listener) {
		listeners.remove(listener);
	}

	@Override
	public boolean loadRewardedVideo(@NonNull String metaPlacement, @NonNull String origin) {
		if (isWrapperAvailable()) {
			// Without a placement config the meta placement is the mediation placement.
			return wrapper.showRewardedVideo(metaPlacement, metaPlacement, origin);
		}
		Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". !isRewardedVideoAvailable(), check your init of AdsKit");
		return false;
	}

	@Override
	public int getAvailableCount() {
		if (isWrapperAvailable()) {
			// Returns the timeout in seconds (60000 ms gives 60); the loading timer uses this
			// value as its wait.
			return (int) TimeUnit.MILLISECONDS.toSeconds(TIMEOUT_MILLIS);
		}
		return 0;
	}

	@Override
	public void dispatchEvent(final RewardedVideoEvent event) {
		// Off the main thread, the same call is posted to the main handler and runs again there,
		// where this check passes and the listeners are notified.
		if (Thread.currentThread() != mainThread) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatchEvent(event);
				}
			});
			return;
		}
		for (RewardedVideoListener listener : listeners) {
			listener.onRewardedVideoEventReceived(event);
		}
	}

	@Override
	public boolean preloadRewardedVideo(@NonNull String metaPlacement) {
		if (isWrapperAvailable()) {
			// A preload already pending for this placement is not repeated, and true is returned;
			// the entry lasts until the wrapper reports success or failure.
			if (pendingLoads.containsKey(metaPlacement)) {
				return true;
			}
			pendingLoads.put(metaPlacement, metaPlacement);
			// The meta placement is passed as both arguments, as it is in loadRewardedVideo.
			return wrapper.loadRewardedVideo(metaPlacement, metaPlacement);
		}
		Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". !isRewardedVideoAvailable(), check your init of AdsKit");
		return false;
	}
}
