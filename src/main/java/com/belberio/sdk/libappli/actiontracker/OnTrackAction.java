/*
 * Callbacks an app supplies through IAppConfig.getOnTrackActionListener; AppInstallReceiver calls
 * one of them for each consumed install action, chosen by the action's most specific class.
 */
package com.belberio.sdk.libappli.actiontracker;

import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallApp;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationPush;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationSplash;

public interface OnTrackAction
{
	public void onAppInstallFromSplash(TrackerActionInstallationSplash tracker);

	public void onAppInstallFromPush(TrackerActionInstallationPush tracker);

	public void onAppInstallNatural(TrackerActionInstallApp tracker);
}
