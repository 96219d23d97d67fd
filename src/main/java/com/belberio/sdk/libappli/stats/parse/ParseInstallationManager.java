/*
 * Lazily created singleton that applies a ParseChannels to the current installation's "channels"
 * array, saving the removals and then the additions.
 */
package com.belberio.sdk.libappli.stats.parse;

import com.parse.ParseInstallation;

/**
 * Saves push channel changes on this device's Parse installation.
 */
public class ParseInstallationManager
{
    private static ParseInstallationManager instance = null;

    public static ParseInstallationManager getInstance()
    {
        if (instance == null)
        {
            instance = new ParseInstallationManager();
        }
        return instance;
    }

    public void save(final ParseChannels channels)
    {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Removals are applied and saved before additions, and addAllUnique skips channels the
        // installation already has, so no duplicate is stored.
        installation.removeAll("channels", channels.getRemovedChannels());
        installation.saveInBackground();
        installation.addAllUnique("channels", channels.getAddedChannels());
        installation.saveInBackground();
    }
}
