/*
 * Maps integer event ids to string event ids, with an upper bound.
 */
package com.belberio.sdk.libappli.stats;

public abstract class StatsFactory
{
    public abstract String getIdForEvent(int id);
    public abstract int getMaxEventId();
}
