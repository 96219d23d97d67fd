/*
 * Splash ad that opens its URL with an ACTION_VIEW intent when acted on; subclasses may override
 * getUrl to compute the address.
 */
package com.belberio.sdk.libappli.ads.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belberio.sdk.utils.LogUtils;

import java.util.Map;

public abstract class AdSplashOpenUrl extends AdSplash
{
    protected final static String KEY_URL = "url";


    public AdSplashOpenUrl(Map<String, Object> map)
    {
        super(map);
    }


    public String getUrl()
    {
        return (String) map.get(KEY_URL);
    }

    @Override
    public void onAction(Context context, String pushId)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String strUri = getUrl();
        intent.setData(Uri.parse(strUri));
        // When no activity can handle the URI, startActivity throws. That error is only logged, so
        // the tap then does nothing.
        try
        {
            context.startActivity(intent);
        }
        catch(Exception e)
        {
            LogUtils.logError("AdSplashOpenUrl", e.getLocalizedMessage());
        }

    }
}
