package com.belberio.sdk.libappli.stats.parse;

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
    public static void initialize(final Context context)
    {
        IAppConfig config = (IAppConfig) Config.getInstance().getConfig(IAppConfig.ID);
        Parse.initialize(context, config.getParseId(), config.getParseClientKey());
    }

    /** Pushes open the config's push activity; the installation is registered for them. */
    public static void initializePushService(final Context context)
    {
        IAppConfig config = (IAppConfig) Config.getInstance().getConfig(IAppConfig.ID);
        PushService.setDefaultPushCallback(context, config.getPushClassActivity());
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
}
