// Stand-in for com.parse.ParseAnalytics of the Parse Android SDK 1.x (see Parse.java): sends an
// event by POST events/<name> with its dimensions.
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseAnalytics {
    public static void trackEvent(String name, Map<String, String> dimensions) {
        trackEventInBackground(name, dimensions);
    }

    public static bolts.Task<Void> trackEventInBackground(String name, Map<String, String> dimensions) {
        final Map<String, Object> body = new HashMap<>();
        body.put("dimensions", dimensions);
        return Parse.task(() -> { Parse.post("events/" + name, body); return null; });
    }
}
