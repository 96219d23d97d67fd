package com.ralvalor.android.sdk.dynamic_screen.internal.web;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a URL of a page in the SDK's own web screen, SolleVikWebActivity, which reads it from the
 * "Build_Key.URL" extra.
 */
public final class WebLauncher {

    private WebLauncher() {
    }

    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, SolleVikWebActivity.class);
        intent.putExtra("Build_Key.URL", url);
        activity.startActivity(intent);
    }
}
