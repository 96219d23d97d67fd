package com.belberio.sdk.libappli.stats;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Base class for a stats backend driven by StatsManager. init only stores the context for use by
 * subclasses.
 */
public abstract class StatsProvider
{
    protected Context context = null;

	public void init(final Context context)
	{
        this.context = context;
	}

	/**
	 * To call at session opening
	 */
	public abstract void onStartSession(final Intent intent);

	/**
	 * To call at session closing
	 */
	public abstract void onEndSession();

	/**
	 * Log simple event
	 */
	public abstract void logEvent(final int eventId, final Map<String, String> params);

    /**
     * Log cohort event identified by a string event identifier
     */
    public abstract void logEventCohorte(final String eventId, final Map<String, String> params);

}
