/*
 * A process-wide manager that sends each statistics call on to the registered providers.
 * getInstance lazily creates the single manager, and init installs one StatsParse provider built
 * with the given factory. init must run before onStartSession, logEvent(eventId, params) and
 * logEventCohorte(eventId, params), which iterate the list without a null check. The overloads
 * that take a provider id address one provider by its list index. release empties the list and
 * drops the singleton, so the next getInstance returns a new manager that needs init again.
 */
package com.belberio.sdk.libappli.stats;

import android.content.Context;
import android.content.Intent;

import com.belberio.sdk.libappli.stats.parse.StatsParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatsManager
{
    private static StatsManager instance = null;

    public static StatsManager getInstance()
    {
        if (instance == null)
        {
            instance = new StatsManager();
        }
        return instance;
    }

    /**
     * Index of the StatsParse provider in statsProviders, matching the order in which init adds
     * it.
     */
    public static final int STATS_PROVIDER_PARSE = 0;

    private static final int NB_STATS_PROVIDERS = 1;

    private List<StatsProvider> statsProviders = null;

    public boolean isInitialized()
    {
        // False before init and after release.
        return (statsProviders != null && statsProviders.size() > 0);
    }

    public void init(final Context context, final StatsFactory statsParseFactory)
    {
        // Each call replaces any previous provider list.
        statsProviders = new ArrayList<StatsProvider>(NB_STATS_PROVIDERS);
        statsProviders.add(new StatsParse(context, statsParseFactory));
    }

    public void release()
    {
        if (statsProviders != null)
        {
            statsProviders.clear();
            statsProviders = null;
        }
        instance = null;
    }

    public void onStartSession(final Intent intent)
    {
        for (StatsProvider statsProvider : statsProviders)
        {
            statsProvider.onStartSession(intent);
        }
    }

    public void onEndSession()
    {
        // Unlike onStartSession, this does nothing when init has not run or release has cleared
        // the list.
        if (statsProviders != null)
        {
            for (StatsProvider statsProvider : statsProviders)
            {
                statsProvider.onEndSession();
            }
        }
    }

    public void logEvent(final int eventId, final Map<String, String> params)
    {
        for (StatsProvider statsProvider : statsProviders)
        {
            statsProvider.logEvent(eventId, params);
        }
    }

    public void logEvent(final int statsProviderId, final int eventId, final Map<String, String> params)
    {
        if (statsProviders != null)
        {
            // The id is a list index, so only STATS_PROVIDER_PARSE (0) is valid; for example, id 1
            // throws IndexOutOfBoundsException. Before init, the call is ignored.
            statsProviders.get(statsProviderId).logEvent(eventId, params);
        }
    }

    public void logEventCohorte(final String eventId, final Map<String, String> params)
    {
        for (StatsProvider statsProvider : statsProviders)
        {
            statsProvider.logEventCohorte(eventId, params);
        }
    }

    public void logEventCohorte(final int statsProviderId, final String eventId, final Map<String, String> params)
    {
        if (statsProviders != null)
        {
            statsProviders.get(statsProviderId).logEventCohorte(eventId, params);
        }
    }
}
