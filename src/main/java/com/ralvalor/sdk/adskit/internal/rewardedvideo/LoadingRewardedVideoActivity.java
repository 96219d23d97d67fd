/*
 * Shows a waiting screen while a rewarded video for a placement is made ready, and leaves the
 * logic to a presenter built in onCreate from the shared manager and a timer. Each onResume starts
 * the presenter with the placement and origin read from the launch intent, and each onPause stops
 * it. The presenter calls back through the view interface to close the screen or show an error.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;
import com.safedk.android.utils.Logger;

/**
 * {@link Activity} used to display a loading screen to the user while
 * no rewarded video is available.
 * This activity is launched through {@link LoadingRewardedVideoActivity#startActivity(Context, String, String)}.
 */
public class LoadingRewardedVideoActivity extends AppCompatActivity implements LoadingRewardedVideoView {

	/**
	 * Intent extra keys that startActivity writes and checkExtras requires; if either is missing,
	 * onResume throws.
	 */
	private static final String EXTRA_KEY_PLACEMENT = "extra.key.meta_placement";
	private static final String EXTRA_KEY_ORIGIN = "extra.key.origin";

	/**
	 * Created in onCreate, so it is set before any onResume or onPause.
	 */
	private LoadingRewardedVideoPresenter presenter;

	/**
	 * Logs the call, then starts the given intent unless it is null.
	 */
	public static void safedkStartActivity(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	/**
	 * @param context any valid context
	 */
	public static void startActivity(Context context, String metaPlacement, String origin) {
		Intent intent = new Intent(context, LoadingRewardedVideoActivity.class);
		// A context that is not an Activity has no task to join, so starting from it needs the
		// new-task flag; clear-top returns to an existing instance by closing the activities above
		// it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(EXTRA_KEY_PLACEMENT, metaPlacement);
		intent.putExtra(EXTRA_KEY_ORIGIN, origin);
		// The logging wrapper skips a null intent, but this intent is never null.
		safedkStartActivity(context, intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adLayout);

		RewardedVideoManager manager = RewardedVideoManagerProvider.getManager();
		// The timer waits for the manager's getAvailableCount in seconds: 60 (60000 ms) with a
		// wrapper, or 0 without one, in which case the timeout task is posted with no delay.
		RewardedVideoTimer timer = new RewardedVideoTimerImpl(manager.getAvailableCount());
		presenter = new LoadingRewardedVideoPresenterImpl(this, manager, timer);
	}

	@Override
	protected void onPause() {
		// Stopping before super removes the presenter's listener and cancels its timer, so the
		// paused screen gets no events or timeouts and the next onResume can start the timer again
		// without throwing.
		presenter.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume because the presenter is started again each time; missing extras
		// throw IllegalStateException.
		Bundle extras = checkExtras();
		String metaPlacement = extras.getString(EXTRA_KEY_PLACEMENT);
		String origin = extras.getString(EXTRA_KEY_ORIGIN);
		presenter.start(metaPlacement, origin);
	}

	@Override
	public void displayErrorMessage() {
		Toast
				.makeText(this, getString(R.string.defaultString), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void hideScreen() {
		finish();
	}

	private Bundle checkExtras() {
		Bundle extras = getIntent().getExtras();
		if (!extras.containsKey(EXTRA_KEY_PLACEMENT) || !extras.containsKey(EXTRA_KEY_ORIGIN)) {
			throw new IllegalStateException("You must start this activity by calling startActivity(Context, String, String)");
		}

		return extras;
	}

}
