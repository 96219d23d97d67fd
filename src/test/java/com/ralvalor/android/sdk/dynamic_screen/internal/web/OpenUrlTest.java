/*
 * Checks that WebLauncher.open starts SolleVikWebActivity from the calling activity and that the
 * web screen loads the given URL. The started intent is read from the caller's shadow and used to
 * build the web activity. That activity's WebView shadow records the last URL it loaded.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ralvalor.android.sdk.dynamic_screen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Open URL: a page's link opens in the SDK's web screen, which loads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenUrlTest {

    @Test
    public void urlOpensInTheWebScreen() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // open only starts the activity. The URL travels in the intent and is loaded while the web
        // activity is being set up.
        WebLauncher.open(page, "https://example.com/terms");

        Intent started = shadowOf(page).getNextStartedActivity();
        SolleVikWebActivity web = Robolectric.buildActivity(SolleVikWebActivity.class, started).setup().get();
        WebView webView = web.findViewById(R.id.i);
        assertEquals("https://example.com/terms", shadowOf(webView).getLastLoadedUrl());
    }
}
