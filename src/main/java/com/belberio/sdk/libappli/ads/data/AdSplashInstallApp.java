/*
 * Splash ad that promotes installing another app, identified by a package name. Its URL falls back
 * to a configured store prefix followed by the package. It counts as done once that package is
 * installed on the device. Its action records a tracking entry that lasts one day, then opens the
 * URL through AdSplashOpenUrl.
 */
package com.belberio.sdk.libappli.ads.data;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belberio.sdk.libappli.actiontracker.TrackerActionManager;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationSplash;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;

import java.util.Map;

public class AdSplashInstallApp extends AdSplashOpenUrl
{
    private static final String KEY_PACKAGE = "package";

    public AdSplashInstallApp(Map<String, Object> map)
    {
        super(map);
    }

    public String getPackage()
    {
        return (String) map.get(KEY_PACKAGE);
    }

    @Override
    public String getUrl()
    {
        // A non-empty url entry wins. Otherwise the configured store prefix is concatenated
        // directly with the package, with no separator added.
        if(map.containsKey("url") && map.get("url") != null && !((String) map.get("url")).isEmpty())

            return (String) map.get("url");
        else
        {
            IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
            return config.getUrlStoreInstallApp() + getPackage();
        }
    }

    @Override
    public boolean alreadyDone(Context context)
    {
        boolean alreadyDone = false;

        IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");

        // To avoid install the app from the app
        if(!getPackage().equals(config.getPackageName()))
        {
            PackageManager pm = context.getPackageManager();

            try
            {
                // getPackageInfo throws when the package is not installed, so reaching the next
                // line means it is. When the package is the host app itself, this check is skipped
                // and the ad is never treated as done.
                pm.getPackageInfo(getPackage(), PackageManager.GET_ACTIVITIES);

                alreadyDone = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return alreadyDone;
    }

    @Override
    public void onAction(Context context, String pushId)
    {
        TrackerActionManager.getInstance().findActionsInstallApp("appInstall", this.getPackage());

        // Tracked for one day
        TrackerActionInstallationSplash trackerAction = new TrackerActionInstallationSplash("appInstall", System.currentTimeMillis() + 86400000L, this.getPackage(), this.getId(), pushId);
        // 86400000 ms is 24 × 60 × 60 × 1000, so the action expires one day after the tap. It is
        // registered before super.onAction opens the URL.
        TrackerActionManager.getInstance().addAction(trackerAction);
        super.onAction(context, pushId);
    }
}
