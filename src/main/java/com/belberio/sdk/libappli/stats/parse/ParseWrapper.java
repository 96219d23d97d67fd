package com.belberio.sdk.libappli.stats.parse;

import android.app.Application;
import android.content.Context;

import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;

/**
 * Starts Parse with the application ids of the libappli config, and its push service.
 */
public class ParseWrapper
{
    private static boolean sdkParseStarted;

    public static void initialize(final Context context)
    {
        IAppConfig config = (IAppConfig) Config.getInstance().getConfig(IAppConfig.ID);
        Parse.initialize(context, config.getParseId(), config.getParseClientKey());
        // The newer SDK's Parse part (the push clicks that ParseReceiver logs) runs on the same
        // Parse app; its wrapper may be initialized only once per process. Nothing in the app
        // detects tampering, so it is started as not tampered.
        if (!sdkParseStarted) {
            sdkParseStarted = true;
            com.belberio.android.sdk.parse.ParseWrapper.with((Application) context.getApplicationContext())
                    .initialize(config.getParseId(), config.getParseClientKey(), false);
        }
    }

    /** Pushes open the config's push activity; the installation is registered for them. */
    public static void initializePushService(final Context context)
    {
        IAppConfig config = (IAppConfig) Config.getInstance().getConfig(IAppConfig.ID);
        PushService.setDefaultPushCallback(context, config.getPushClassActivity());
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
}
