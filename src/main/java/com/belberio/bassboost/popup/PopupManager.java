/*
 * Decides which single prompt to show when an activity asks, in priority order: a pending push,
 * the general tutorial, an update notice, a ratings request, and otherwise ad initialisation. Each
 * step is skipped once an earlier one has set isDisplaying. The once-only flag lives on the shared
 * singleton, so only release lets a later getInstance start over.
 */
package com.belberio.bassboost.popup;

import android.app.Activity;
import android.content.Intent;

import com.belberio.bassboost.ui.tutorial.TutorialActivity;
import com.belberio.sdk.libappli.ads.AdsManager;
import com.belberio.sdk.libappli.config.SessionInformation;
import com.belberio.sdk.libappli.popup.ratings.RatingsManager;
import com.belberio.sdk.libappli.popup.update.UpdateNotifierDialogParams;
import com.belberio.sdk.libappli.popup.update.UpdateNotifierManager;
import com.belberio.sdk.libappli.push.PushManager;
import com.belberio.sdk.libappli.push.data.Push;
import com.belberio.sdk.libappli.tutorial.TutorialManager;
import com.belberio.sdk.utils.ui.dialog.DialogSchedulerManager;

public class PopupManager {
	private static PopupManager instance = null;
	/**
	 * Set on the first call, so later calls on the same instance return at once.
	 */
	private boolean hasBeenDisplayed = false;
	
	private static final int START_DISPLAY_RATING = 3;
	private static final int DISPLAY_RATING_FREQ = 3;
	
	public static PopupManager getInstance() {
		if(instance == null)
			instance = new PopupManager();
		return instance;
	}
	
	public void release() {
		instance = null;
	}
	
	public void displayPopup(Activity activity) {
		if (!hasBeenDisplayed) {
			hasBeenDisplayed = true;
			Push push = null;
			UpdateNotifierDialogParams uni = null;
			boolean isDisplaying = false;
			
			int sessionNumber = SessionInformation.getInstance().getNbSession();
			SessionInformation.getInstance().getEnumActionInitiator();
			
			if( !isDisplaying && PushManager.getInstance().getPush() != null) {
				push = PushManager.getInstance().getPush();
				push.onAction(activity);
				isDisplaying = true;
				// Cleared after acting so the same push is not run again on a later call.
				PushManager.getInstance().setPush(null);
			}
			
			if(!isDisplaying) {
				if(TutorialManager.getInstance().needToDisplayTutorialGeneral()) {
					isDisplaying = true;
					TutorialManager.getInstance().displayCustomTutorial();
					Intent intent = new Intent(activity, TutorialActivity.class);
					activity.startActivity(intent);
				}
			}
			
			if( !isDisplaying ) {
				if (UpdateNotifierManager.getInstance().isUpToDate() != 0) {
					// Any nonzero result registers a dialog, and the flag passed is true only when
					// the result is 1; a result of 0 skips this step.
					uni = new UpdateNotifierDialogParams(UpdateNotifierManager.getInstance().isUpToDate() == 1);
					DialogSchedulerManager.getInstance().register(uni);
					isDisplaying = true;
				}
			}
			
			// Ratings begin at session 3 and recur every third session, so 3, 6 and 9 qualify
			// while 4 and 5 do not; if the ratings process declines, ads still initialise below.
			if (!isDisplaying &&
					(sessionNumber >= START_DISPLAY_RATING && sessionNumber % DISPLAY_RATING_FREQ == 0)) {
				isDisplaying = RatingsManager.getInstance().startRatingsProcess(activity);
			}
			
			if(!isDisplaying) {
				AdsManager.getInstance().initialize(activity.getApplicationContext());
			}
		}
	}
}
