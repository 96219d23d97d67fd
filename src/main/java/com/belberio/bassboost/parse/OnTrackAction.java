/*
 * Turns the library's install-tracking callbacks into statistics events logged through
 * StatsManager. A splash install logs event 5 with the target package, splash id and push id, and
 * a push install logs event 6 with the push id. A natural install logs nothing.
 */
package com.belberio.bassboost.parse;

import android.content.Context;

import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallApp;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationPush;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationSplash;
import com.belberio.sdk.libappli.stats.StatsManager;

public class OnTrackAction implements com.belberio.sdk.libappli.actiontracker.OnTrackAction {
	private Context context = null;
	
	public OnTrackAction(Context context) {
		this.context = context;
	}
	
	@Override
	public void onAppInstallFromSplash(TrackerActionInstallationSplash id) {
		StatsManager.getInstance().logEvent(0, StatsParseFactory.EVENT_INSTALL_APP_AFTER_SPLASH, StatsParseFactory.createExtendedParams(StatsParseFactory.EVENT_ID, "DownloadApp_" + id.getTargetPackageName(), id.getSplashId(), id.getPushId())); 
	}
	
	@Override
	public void onAppInstallFromPush(TrackerActionInstallationPush id) {
		// The splash id is passed as null, so createExtendedParams leaves the SplashId key out of
		// the map; a package named a.b gives the EventId DownloadApp_a.b.
		StatsManager.getInstance().logEvent(0, StatsParseFactory.EVENT_INSTALL_APP_AFTER_PUSH, StatsParseFactory.createExtendedParams(StatsParseFactory.EVENT_ID, "DownloadApp_" + id.getTargetPackageName(), null, id.getPushId())); 
	}

	@Override
	public void onAppInstallNatural(TrackerActionInstallApp id) {
	}
}
