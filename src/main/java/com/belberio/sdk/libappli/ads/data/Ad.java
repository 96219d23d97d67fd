package com.belberio.sdk.libappli.ads.data;

import android.content.Context;

import com.belberio.sdk.libappli.ads.IAdState;

import java.util.Map;

/**
 * An ad as fetched from the server: its values in a map, its state reported to the listener.
 * Ads are ranked by their "priority" value, the highest first.
 */
public abstract class Ad implements Comparable<Ad>
{
    private static final String KEY_ID       = "id";
    private static final String KEY_PRIORITY = "priority";

    protected Map<String, Object> map;
    protected IAdState listener = null;

    public Ad(Map<String, Object> map)
    {
        this.map = map;
    }

    public String getId()
    {
        return (String) map.get(KEY_ID);
    }

    public int getPriority()
    {
        Object priority = map.get(KEY_PRIORITY);
        return priority instanceof Number ? ((Number) priority).intValue() : 0;
    }

    public void setAdStateListener(IAdState listener)
    {
        this.listener = listener;
    }

    public IAdState getAdStateListener()
    {
        return listener;
    }

    /** Prepares the ad and reports to the listener when it is ready or failed. */
    public abstract void init(Context context);

    /** True when the ad's action has already been done, so the ad is not shown. */
    protected abstract boolean alreadyDone(Context context);

    /** Runs the ad's action on a click. */
    public abstract void onAction(Context context, String pushId);

    @Override
    public int compareTo(Ad another)
    {
        return another.getPriority() - getPriority();
    }
}
