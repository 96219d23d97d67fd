package com.belberio.sdk.libappli.store.rewardedaction.tapjoy;

import android.app.Activity;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.utils.ui.dialog.DialogUtils;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyViewNotifier;

/**
 * The Tapjoy View Listener
 */
public class TapjoyViewListener implements TapjoyViewNotifier {

	/**
	 * Both fields hold the values from the latest onResume and stay null until then.
	 */
	private Activity activity = null; // The current activity
	private TapjoyNotifier tapjoyNotifier = null; // The current tapjoy notifier

	// ---------------------------------------
	// System method overide
	// ---------------------------------------

	public void onResume(Activity activity, TapjoyNotifier tapjoyNotifier) {
		this.activity = activity;
		this.tapjoyNotifier = tapjoyNotifier;
	}

	// ---------------------------------------
	// TapjoyViewNotifier implementation
	// ---------------------------------------

	@Override
	public void viewDidClose(int viewType) {
		// When Offerwall (view type is 0) is closed, show an info dialog to the
		// user and refresh the points.
		if (viewType == 0) {
			// With no resumed activity the dialog is skipped, but points are still refreshed.
			if (activity != null) {
				// Posted with runOnUiThread so the dialog is built on the UI thread, whatever
				// thread delivers this callback.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DialogUtils.displayInfoDialog(activity, R.string.info,
								R.string.tapjoy_post_offerwall_message, R.string.tapjoy_button,
								new TapjoyMoreAppsClickListener());
					}
				});
			}
			
			// The user may have received points, retrieve new amount of points.
			TapjoyManager.getInstance().getTapjoyPoints();
		}
	}

	@Override
	public void viewDidOpen(int viewType) {
		// Not used
	}

	@Override
	public void viewWillClose(int viewType) {
		// Not used
	}

	@Override
	public void viewWillOpen(int viewType) {
		// Not used
	}
}
