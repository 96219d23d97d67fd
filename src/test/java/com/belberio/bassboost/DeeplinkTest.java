/*
 * Checks that a browsable VIEW deeplink resolves to MainActivity and what MainService does with an
 * install-app link passed as its data. The link opens its url when that url is http, and otherwise
 * the Play Store page for its package. open() does both steps and scans the started activities for
 * the first VIEW intent. tearDown exits any running service so later starts begin fresh.
 */
package com.belberio.bassboost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.belberio.bassboost.service.MainService;
import com.belberio.sdk.libappli.stats.parse.ParseWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install-app deeplink: the launcher takes it, and MainService hands it to the DeeplinkManager. */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The null check lets tearDown run even when a test failed before any service was started.
        if (MainService.instance != null) {
            MainService.instance.exit();
        }
    }

    /** Starts the service as InitializationThread does for a launch with this Uri; returns the page opened. */
    private Uri open(String deeplink) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        AppStart.bindServices(app);
        AppStart.startMainService(app, new Intent(app, MainService.class).setData(view.getData()));
        Intent started;
        // Each call consumes one recorded start; starts that are not VIEW intents are skipped, and
        // null is returned if no VIEW intent was started.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                return started.getData();
            }
        }
        return null;
    }

    @Test
    public void installAppDeeplinkOpensTheUrlOrElseTheStorePage() throws Exception {
        assertEquals(Uri.parse("http://example.com/app"),
                open("bassboost://tapjoy/splash/installApp/?splashId=s1&package=com.example.app&url=http%3A%2F%2Fexample.com%2Fapp"));
        // open() never stops the service it starts, so it is exited here before the second link is
        // opened.
        MainService.instance.exit();
        // The second link's url is ftp, so the expected page is the store page built from
        // package=com.example.app.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"),
                open("bassboost://tapjoy/splash/installApp/?splashId=s1&package=com.example.app&url=ftp%3A%2F%2Fexample.com"));
    }
}
