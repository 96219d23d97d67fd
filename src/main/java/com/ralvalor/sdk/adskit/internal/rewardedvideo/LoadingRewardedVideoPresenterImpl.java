/*
 * Decides when the loading screen closes. start shows the video at once if the manager already has
 * one; otherwise it starts a per-placement timeout and asks the manager to preload. Manager events
 * then close the screen, show an error or show the loaded video. A timeout closes the screen with
 * an error and reports a timeout event, and stop detaches the listener and cancels the timer.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

class LoadingRewardedVideoPresenterImpl implements LoadingRewardedVideoPresenter {

	private final LoadingRewardedVideoView view;
	private final RewardedVideoManager manager;
	private final RewardedVideoTimer timer;
	private final RewardedVideoListener listener;

	private String metaPlacement;
	private String origin;

	LoadingRewardedVideoPresenterImpl(LoadingRewardedVideoView view,
										 final RewardedVideoManager manager,
										 RewardedVideoTimer timer) {
		Precondition.checkNotNull(view);
		Precondition.checkNotNull(manager);
		Precondition.checkNotNull(timer);

		this.view = view;
		this.manager = manager;
		this.timer = timer;

		// Created once, so the same instance is added in start and removed in stop; the manager
		// ignores a repeated add.
		listener = createEventListener();
		timer.addTimeoutListener(createTimeoutListener());
	}

	private RewardedVideoTimer.TimeoutListener createTimeoutListener() {
		return new RewardedVideoTimer.TimeoutListener() {
			@Override
			public void onTimeout(String metaPlacement) {
				view.hideScreen();
				view.displayErrorMessage();
				reportTimeout(metaPlacement);
			}
		};
	}

	private RewardedVideoListener createEventListener() {
		return new RewardedVideoListener() {
			@Override
			public void onRewardedVideoEventReceived(@NonNull RewardedVideoEvent event) {
				switch (event.getStatus()) {
					// The status RewardedVideoManagerImpl sends when the wrapper reports a started
					// video; the screen is no longer needed.
					case 1000:
						view.hideScreen();
						break;
					// The status sent on a load failure: close with an error and drop the pending
					// timeout.
					case 2002:
						view.hideScreen();
						view.displayErrorMessage();
						timer.cancelTimer(event.getMetaPlacement());
						break;
					// The status sent on a load success: show the video with the origin saved by
					// start, then cancel the timeout so it cannot also fire.
					case 2001:
						manager.loadRewardedVideo(event.getMetaPlacement(), origin);
						timer.cancelTimer(event.getMetaPlacement());
						break;
					default:
						break;
				}
			}
		};
	}

	private void reportTimeout(String metaPlacement) {
		InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerSdkTimeout(
				1001,
				metaPlacement,
				manager.getAvailableCount()
		));
	}

	@Override
	public void start(String metaPlacement, String origin) {
		manager.addListener(listener);

		// Saved for the event listener, and for stop, which cancels the timer by this placement.
		this.metaPlacement = metaPlacement;
		this.origin = origin;

		// When a video is already available, no timer starts, so the cancel in stop finds nothing
		// and returns.
		if (manager.isRewardedVideoAvailable(metaPlacement)) {
			manager.loadRewardedVideo(metaPlacement, origin);
			return;
		}

		timer.startTimer(metaPlacement);
		manager.preloadRewardedVideo(metaPlacement);
	}

	@Override
	public void stop() {
		manager.removeListener(listener);
		timer.cancelTimer(metaPlacement);
	}
}
