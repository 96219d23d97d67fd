/*
 * Collects pending channel changes for ParseInstallationManager.save. Adding a channel cancels a
 * pending removal of it, and removing cancels a pending addition.
 */
package com.belberio.sdk.libappli.stats.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Push channels to subscribe to and to leave, saved together by ParseInstallationManager.
 */
public class ParseChannels
{
    private final List<String> added = new ArrayList<String>();
    private final List<String> removed = new ArrayList<String>();

    public void addChannel(final String channel)
    {
        // List.remove drops only the first match, so adding the same channel twice leaves it twice
        // in added.
        removed.remove(channel);
        added.add(channel);
    }

    public void removeChannel(final String channel)
    {
        added.remove(channel);
        removed.add(channel);
    }

    public List<String> getAddedChannels()
    {
        return added;
    }

    public List<String> getRemovedChannels()
    {
        return removed;
    }
}
