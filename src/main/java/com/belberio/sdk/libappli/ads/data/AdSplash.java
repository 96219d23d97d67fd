/*
 * Reads a splash ad's display settings from its backing map and, in init, downloads its portrait
 * and landscape pictures in the background before reporting to the listener inherited from Ad.
 * init counts the pictures present and starts one OnDataCallback per picture. Each callback
 * increments a counter shared through the enclosing instance, and the listener is told when that
 * counter reaches the expected count. The counters and the failure flag are reset at the start of
 * each init, and an ad that is already done or has no picture reports failure at once.
 */
package com.belberio.sdk.libappli.ads.data;

import android.content.Context;
import android.graphics.Color;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;

import java.util.Map;

public abstract class AdSplash extends Ad
{
    private static final String KEY_BACKGROUND         = "background";
    private static final String KEY_ORIENTATION        = "orientation";
    private static final String KEY_PICTURE_PORTRAIT   = "picturePortrait";
    private static final String KEY_PICTURE_LANDSCAPE  = "pictureLandscape";

    /**
     * Downloads that have answered so far versus pictures requested in the current init; the
     * callback compares the two to find the last download.
     */
    private int currentNbImages                        = 0;
    private int nbImageExpected                        = 0;
    private boolean downloadFailed                     = false;


    public AdSplash(Map<String, Object> map)
    {
        super(map);
    }


    public int getBackgroundColor()
    {
        // The stored string must be in a format Color.parseColor accepts, such as "#RRGGBB"; a
        // malformed value makes parseColor throw IllegalArgumentException.
        return Color.parseColor((String) map.get(KEY_BACKGROUND));
    }

    public int getOrientation()
    {
        // The stored value is unboxed, so a missing orientation entry throws NullPointerException.
        return (Integer) map.get(KEY_ORIENTATION);
    }

    public ParseFile getPicturePortrait()
    {
        return (ParseFile) map.get(KEY_PICTURE_PORTRAIT);
    }

    public ParseFile getPictureLandscape()
    {
        return (ParseFile) map.get(KEY_PICTURE_LANDSCAPE);
    }


    @Override
    public void init(Context context)
    {
        if(!alreadyDone(context))
        {
            // Reset before any download starts so that counts left over from an earlier init do
            // not carry into this one.
            nbImageExpected = 0;
            currentNbImages = 0;
            downloadFailed = false;

            ParseFile portraitParseFile = getPicturePortrait();
            ParseFile landscapeParseFile = getPictureLandscape();

            if(portraitParseFile != null)
            {
                nbImageExpected++;
                portraitParseFile.getDataInBackground(new OnDataCallback());
            }
            if(landscapeParseFile != null)
            {
                nbImageExpected++;
                landscapeParseFile.getDataInBackground(new OnDataCallback());
            }
            // With neither picture present no callback will ever fire, so failure is reported here
            // instead of waiting for downloads.
            if(nbImageExpected == 0 && listener != null)
                listener.onInitializationFailed(this);
        }
        else if(listener != null)
            listener.onInitializationFailed(this);
    }


    class OnDataCallback extends GetDataCallback
    {
        @Override
        public void done(byte[] bytes, ParseException e)
        {
            // The listener is told only once, when the last expected download completes, failing if
            // any of the downloads failed.
            currentNbImages++;
            if(e != null)
                downloadFailed = true;

            if(listener != null && currentNbImages == nbImageExpected)
            {
                if(!downloadFailed)
                    listener.onInitializationSucceeded(AdSplash.this);
                else
                    listener.onInitializationFailed(AdSplash.this);
            }
        }
    }
}
