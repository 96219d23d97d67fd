/*
 * Handles the install broadcast built by TrackerActionManager.broadcastInstall. It reads the
 * installed package name from the nested Bundle, takes the pending unexpired "appInstall" actions
 * for that package out of the manager, and reports each one to the app's OnTrackAction listener.
 * Nothing happens unless an IAppConfig is registered under "libappli.IConfig".
 */
package com.belberio.sdk.libappli.actiontracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belberio.sdk.libappli.actiontracker.action.TrackerAction;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallApp;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationPush;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationSplash;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;

import java.util.List;

public class AppInstallReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getBundleExtra(TrackerConstants.KEY_BUNDLE);
		String packageName = bundle.getString(TrackerConstants.KEY_PACKAGE_NAME);

		IAppConfig appConfig = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
		if (appConfig != null)
		{
			TrackerActionManager trackActionManager = TrackerActionManager.getInstance();
			// init must come before the lookup: it creates the serialization store if none exists
			// and loads saved actions into an empty list, so actions stored by an earlier process
			// can be matched.
			trackActionManager.init(context);

			// Matching actions are removed and the list is saved here, before the listener is
			// checked, so they are consumed even when no listener is set.
			List<TrackerAction> actions = trackActionManager.findActionsInstallApp(TrackerConstants.ACTION_APP_INSTALL,
					packageName);

			OnTrackAction onTrackActionListener = appConfig.getOnTrackActionListener();

			for (TrackerAction action : actions)
			{
				// Splash extends Push, and both extend TrackerActionInstallApp, so the most
				// specific type is tested first and each action triggers one callback.
				if (action instanceof TrackerActionInstallationSplash)
				{
					TrackerActionInstallationSplash tracker = (TrackerActionInstallationSplash) action;

					if (onTrackActionListener != null)
					{
						onTrackActionListener.onAppInstallFromSplash(tracker);
					}
				}
				else if (action instanceof TrackerActionInstallationPush)
				{
					TrackerActionInstallationPush tracker = (TrackerActionInstallationPush) action;

					if (onTrackActionListener != null)
					{
						onTrackActionListener.onAppInstallFromPush(tracker);
					}
				}
				else if (action instanceof TrackerActionInstallApp)
				{
					TrackerActionInstallApp tracker = (TrackerActionInstallApp) action;
					if (onTrackActionListener != null)
					{
						onTrackActionListener.onAppInstallNatural(tracker);
					}
				}
			}
		}
	}
}
