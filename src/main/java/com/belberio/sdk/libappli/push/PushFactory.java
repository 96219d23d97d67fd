package com.belberio.sdk.libappli.push;

import android.os.Bundle;

import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.push.data.Push;
import com.belberio.sdk.utils.config.Config;

import org.json.JSONObject;

/**
 * Builds the push that a notification carries: its Parse data (extra "com.parse.Data") is a JSON
 * object whose "k" is the index of the push class in IAppConfig.getPushClasses().
 */
public class PushFactory
{
    private static final String EXTRA_DATA = "com.parse.Data";
    private static final String KEY_TYPE = "k";

    /**
     * @return the push, or null when the extras hold no valid push data.
     */
    public static Push createPush(Bundle extras)
    {
        Push push = null;
        IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");

        if (extras != null && extras.getString(EXTRA_DATA) != null && config != null)
        {
            try
            {
                JSONObject data = new JSONObject(extras.getString(EXTRA_DATA));
                Class<? extends Push> clazz = config.getPushClasses()[data.getInt(KEY_TYPE)];
                push = clazz.getConstructor(JSONObject.class).newInstance(data);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return push;
    }
}
