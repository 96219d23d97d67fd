/*
 * Boots the app as its manifest declares it. The test starts the launcher activity, then for 30
 * simulated seconds starts every service and activity the app itself asks for, so the start-up
 * chain runs as it would on a device. Network endpoints are system properties pointed at local
 * servers: the event collector before the class runs, and the parse.server endpoint before the
 * first activity. Afterwards, each activity that is not finishing is printed and screenshotted,
 * and the last of them in start order is copied to target/start-screen.png. startMainService and
 * bindServices also work as standalone helpers.
 */
package com.belberio.bassboost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belberio.bassboost.service.MainService;
import com.belberio.sdk.libappli.stats.parse.ParseWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app from its manifest in Robolectric, starts the launcher
 * activity, follows the activities and services it starts while time passes, then prints the
 * screen that shows and writes its screenshot to target/start-screen.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startCollector() throws Exception {
        // the event collector that the app's analytics and heartbeat post to from onCreate on
        String collector = new events.collector.EventCollector(0).url();
        // Analytics events and the heartbeat both go to the same collector.
        System.setProperty("pelnovik.events.url", collector);
        System.setProperty("presence.url", collector);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Binders are registered before any activity exists, so binds made from the first onCreate
        // already find them.
        bindServices(app);
        // the Parse server the libappli SDK talks to (cloud functions, stats events, push installation)
        System.setProperty("parse.server", new com.parse.LocalParseServer().url());
        List<ActivityController<? extends Activity>> activities = new ArrayList<>();
        activities.add(launch(launch));
        // Each round moves the looper clock one second and then sleeps 150 ms of real time; 30
        // rounds give the app half a minute of simulated time.
        for (int second = 0; second < 30; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(150); // the app's own threads (InitializationThread) run in real time
            Intent next;
            // Drains the queued service starts. Each one gets a new instance, created and given
            // one startCommand with flags 0 and start id 1, and none is kept afterwards.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("service started: " + next.getComponent().getClassName());
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, next).create().startCommand(0, 1);
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Implicit intents, such as a view or share request, have no component to build,
                // so they are only printed.
                if (next.getComponent() == null) {
                    System.out.println("intent sent: " + next);
                    continue;
                }
                activities.add(launch(next));
            }
        }
        Activity shown = null;
        List<String> texts = null;
        File screen = null;
        for (ActivityController<? extends Activity> controller : activities) {
            Activity activity = controller.get();
            // Skips activities that called finish, such as one that hands over to the next; any
            // later open activity replaces shown.
            if (!activity.isFinishing()) {
                // the activities still open, bottom first: a first run shows the tutorial over the main screen
                shown = activity;
                texts = new ArrayList<>();
                collectTexts(activity.getWindow().getDecorView(), texts);
                System.out.println("activity open: " + activity.getClass().getName() + " visible texts: " + texts);
                screen = new File("target/start-screen-" + activity.getClass().getSimpleName() + ".png");
                screenshot(activity.getWindow().getDecorView(), screen);
            }
        }
        // Returns before the copy, because screen is still null when no activity stayed open.
        if (shown == null) {
            System.out.println("no activity is showing");
            return;
        }
        System.out.println("activity showing: " + shown.getClass().getName());
        System.out.println("visible texts: " + texts);
        File top = new File("target/start-screen.png");
        Files.copy(screen.toPath(), top.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("screenshot: " + top.getAbsolutePath());
    }

    /** What InitializationThread does before it starts MainService, then the service for the intent. */
    public static ServiceController<MainService> startMainService(Application app, Intent intent) {
        InitializationThread.initConfigs(app);
        ParseWrapper.initialize(app);
        // Uses the same flags 0 and start id 1 as the services started in the loop.
        return Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
    }

    /** Lets the app bind to its own services: each declared service answers bindService with its binder. */
    static void bindServices(Application app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            // Each declared service is created but not started, only to obtain its binder. These
            // instances are separate from those the loop starts.
            IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent(app, type));
            // A service whose onBind returns null gets no registration.
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
            }
        }
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        System.out.println("activity started: " + intent.getComponent().getClassName());
        // asSubclass throws a ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped with its whole subtree, so text in hidden children
        // is never listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped. Buttons and edit fields count too, since they extend
        // TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        // Measures and lays out the view tree at a fixed 1080 by 1920 pixels, whatever display
        // Robolectric emulates, and the bitmap has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory if it is missing, so the first run does not fail on open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
