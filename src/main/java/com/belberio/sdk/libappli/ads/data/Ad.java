package com.belberio.sdk.libappli.ads.data;

import android.content.Context;

import com.belberio.sdk.libappli.ads.IAdState;

import java.util.Map;

/**
 * An ad fetched by AdsManager, built from the map that the cloud function returns. AdsManager
 * keeps ads in priority queues: the ad with the highest "priority" value comes first.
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

    public IAdState getAdStateListener()
    {
        return listener;
    }

    public void setAdStateListener(IAdState listener)
    {
        this.listener = listener;
    }

    /**
     * Prepares the ad, then reports to the listener whether it can be displayed.
     */
    public abstract void init(Context context);

    /**
     * Whether the ad's action has already been done (app installed, product bought...).
     */
    protected abstract boolean alreadyDone(Context context);

    /**
     * Runs the ad's action after a click on it.
     */
    public abstract void onAction(Context context, String pushId);

    private int getPriority()
    {
        Object priority = map.get(KEY_PRIORITY);
        return priority instanceof Number ? ((Number) priority).intValue() : 0;
    }

    @Override
    public int compareTo(Ad other)
    {
        return Integer.compare(other.getPriority(), getPriority());
    }
}
