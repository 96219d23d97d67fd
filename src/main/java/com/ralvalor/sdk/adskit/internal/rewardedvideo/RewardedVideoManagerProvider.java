/*
 * Holds one RewardedVideoManager, created by the first init call with the main looper's thread and
 * a handler on that looper. getManager returns it, or throws IllegalStateException if init has not
 * run yet.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import config.RewardedVideoPlacementConfig;
import lifecycle.ActivityLifecycleRegistry;

public final class RewardedVideoManagerProvider {

	@Nullable
	private static RewardedVideoManager manager;

	public static void init(
			Context context,
			AdsKitWrapper.RewardedVideoManagerWrapper wrapper,
			ActivityLifecycleRegistry activityLifecycleRegistry,
			@Nullable RewardedVideoPlacementConfig rewardedVideoConfig
	) {
		Precondition.checkNotNull(context);
		Precondition.checkNotNull(activityLifecycleRegistry);

		// Later init calls are ignored, so the first wrapper and registry stay in use.
		if (manager != null) {
			return;
		}

		Looper mainLooper = Looper.getMainLooper();
		Thread mainThread = mainLooper.getThread();
		// The manager uses this handler to move event delivery onto the main thread.
		Handler mainHandler = new Handler(mainLooper);

		manager = new RewardedVideoManagerImpl(wrapper, activityLifecycleRegistry, rewardedVideoConfig, mainThread, mainHandler);
	}

	public static RewardedVideoManager getManager() {
		if (manager != null) {
			return manager;
		}

		throw new IllegalStateException("Must call init(Context) before calling this method");
	}

}
