// Stand-in for com.parse.ParseInstallation of the Parse Android SDK 1.x (see Parse.java): this
// device's installation, kept in local preferences and sent by POST installations.
package com.parse;

import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ParseInstallation {
    private static ParseInstallation current;
    private final SharedPreferences prefs;

    private ParseInstallation() {
        prefs = Parse.context.getSharedPreferences("com.parse.installation", 0);
        if (!prefs.contains("installationId")) {
            prefs.edit().putString("installationId", UUID.randomUUID().toString()).apply();
        }
    }

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) current = new ParseInstallation();
        return current;
    }

    public String getInstallationId() {
        return prefs.getString("installationId", null);
    }

    public Set<String> getChannels() {
        return new LinkedHashSet<>(prefs.getStringSet("channels", new LinkedHashSet<String>()));
    }

    public void addAllUnique(String key, Collection<String> values) {
        Set<String> channels = getChannels();
        channels.addAll(values);
        prefs.edit().putStringSet("channels", channels).apply();
    }

    public void removeAll(String key, Collection<String> values) {
        Set<String> channels = getChannels();
        channels.removeAll(values);
        prefs.edit().putStringSet("channels", channels).apply();
    }

    public void saveInBackground() {
        final Map<String, Object> body = new HashMap<>();
        body.put("installationId", getInstallationId());
        body.put("deviceType", "android");
        body.put("channels", getChannels());
        Parse.inBackground(() -> Parse.post("installations", body), null);
    }
}
