// Stand-in for com.parse.ParseInstallation of the Parse Android SDK 1.x (see Parse.java): this
// device's installation, kept in local preferences and sent by POST installations.
package com.parse;

import android.content.SharedPreferences;

import bolts.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unchecked")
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

    /**
     * This stub ignores the key and always adds to the channels; Parse adds the values to the
     * array under the given key.
     */
    public void addAllUnique(String key, Collection<String> values) {
        Set<String> channels = getChannels();
        channels.addAll(values);
        prefs.edit().putStringSet("channels", channels).apply();
    }

    /**
     * Likewise the key is ignored here and only the channels lose the values; Parse removes them
     * from the array under the given key.
     */
    public void removeAll(String key, Collection<String> values) {
        Set<String> channels = getChannels();
        channels.removeAll(values);
        prefs.edit().putStringSet("channels", channels).apply();
    }

    /** A list is kept as its set of values (as the channels are), anything else as its text. */
    public void put(String key, Object value) {
        if (value instanceof Collection) {
            prefs.edit().putStringSet(key, new LinkedHashSet<>((Collection<String>) value)).apply();
        } else {
            prefs.edit().putString(key, String.valueOf(value)).apply();
        }
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public <T> List<T> getList(String key) {
        return prefs.contains(key) ? new ArrayList<>((Set<T>) (Set<?>) prefs.getStringSet(key, null)) : null;
    }

    public Task<Void> saveInBackground() {
        final Map<String, Object> body = new HashMap<>(prefs.getAll());
        body.put("installationId", getInstallationId());
        body.put("deviceType", "android");
        body.put("channels", getChannels());
        return Parse.task(() -> { Parse.post("installations", body); return null; });
    }

    public void saveInBackground(final SaveCallback callback) {
        saveInBackground().continueWith(task -> { callback.done((ParseException) task.getError()); return null; },
                Task.UI_THREAD_EXECUTOR);
    }
}
