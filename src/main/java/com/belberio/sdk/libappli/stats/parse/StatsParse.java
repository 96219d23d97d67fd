/*
 * Stats provider that forwards events to Parse Analytics. Numbered events are turned into names by
 * the StatsFactory, while cohorte events already carry their name. Session start and end send
 * nothing.
 */
package com.belberio.sdk.libappli.stats.parse;

import android.content.Context;
import android.content.Intent;

import com.belberio.sdk.libappli.stats.StatsFactory;
import com.belberio.sdk.libappli.stats.StatsProvider;
import com.parse.ParseAnalytics;

import java.util.Map;

/**
 * Stats provider sending each event to Parse Analytics under the name its StatsFactory gives.
 */
public class StatsParse extends StatsProvider
{
    private final StatsFactory statsFactory;

    public StatsParse(final Context context, final StatsFactory statsFactory)
    {
        // init runs before statsFactory is assigned, so an event logged during init would find it
        // null.
        init(context);
        this.statsFactory = statsFactory;
    }

    @Override
    public void onStartSession(final Intent intent)
    {
    }

    @Override
    public void onEndSession()
    {
    }

    @Override
    public void logEvent(final int eventId, final Map<String, String> params)
    {
        // The int id becomes the Parse event name through getIdForEvent, and params go along as
        // its dimensions.
        ParseAnalytics.trackEvent(statsFactory.getIdForEvent(eventId), params);
    }

    @Override
    public void logEventCohorte(final String eventId, final Map<String, String> params)
    {
        ParseAnalytics.trackEvent(eventId, params);
    }
}
