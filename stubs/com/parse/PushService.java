// Stand-in for com.parse.PushService of the Parse Android SDK 1.x (see Parse.java): the push
// subscriptions are the installation's channels; the default push activity is kept for callers.
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

public class PushService {
    static Class<? extends Activity> defaultPushActivity;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
        defaultPushActivity = activity;
    }

    public static Set<String> getSubscriptions(Context context) {
        return ParseInstallation.getCurrentInstallation().getChannels();
    }
}
