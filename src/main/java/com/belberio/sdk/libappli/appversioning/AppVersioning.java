/*
 * Singleton that detects whether the app version changed since the last launch. It compares the
 * configured version with the one saved in SharedPreferences named after the package, then
 * overwrites the stored value. init must run before appHasBeenUpdated is read. A first install,
 * with nothing stored, also counts as an update.
 */
package com.belberio.sdk.libappli.appversioning;

import android.content.Context;
import android.content.SharedPreferences;

import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;

public class AppVersioning
{
    private static AppVersioning instance                  = null;


    private static final String KEY_LAST_APP_VERSION       = "appVersioningLastAppVersion";


    private boolean appHasBeenUpdated = false;


    public static AppVersioning getInstance()
    {
        if(instance == null)
            instance = new AppVersioning();

        return instance;
    }

    public void release()
    {
        instance = null;
    }


    public void init(Context context)
    {
        String lastAppVersion;
        IAppConfig appConfig = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");

        SharedPreferences preferences = context.getSharedPreferences(appConfig.getPackageName(), Context.MODE_PRIVATE);

        lastAppVersion = preferences.getString(KEY_LAST_APP_VERSION, null);
        // Check app has been updated or not
        if(lastAppVersion == null || !lastAppVersion.equals(appConfig.getAppVersion()))
        {
            appHasBeenUpdated = true;
        }
        else
        {
            appHasBeenUpdated = false;
        }

        // Save the current app version
        lastAppVersion = appConfig.getAppVersion();

        // The current version is written on every init, so a second init in the same process
        // reports no update. commit writes synchronously.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LAST_APP_VERSION, lastAppVersion);
        editor.commit();
    }


    public boolean appHasBeenUpdated()
    {
        return appHasBeenUpdated;
    }
}
