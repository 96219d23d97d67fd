/*
 * Keeps a single registry that hooks the application's activity lifecycle callbacks once and
 * passes on only the created and destroyed events to its listeners. The first getInstance call
 * registers those callbacks. Listeners added later hear only the events that come after they are
 * added.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * One per application: tells its listeners when an activity is created or destroyed.
 */
public final class ActivityLifecycleRegistry {

    public interface ActivityLifecycleListener {
        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * Set by the first getInstance call; the application passed to any later call is ignored.
     */
    private static ActivityLifecycleRegistry instance;

    private final List<ActivityLifecycleListener> listeners = new ArrayList<>();

    private ActivityLifecycleRegistry(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Iterates over a copy, so a listener that calls addListener during dispatch does
                // not break the loop; the new listener hears from the next event on.
                for (ActivityLifecycleListener listener : new ArrayList<>(listeners)) {
                    listener.onActivityCreated(activity);
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : new ArrayList<>(listeners)) {
                    listener.onActivityDestroyed(activity);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
        });
    }

    public static synchronized ActivityLifecycleRegistry getInstance(Application application) {
        if (instance == null) {
            instance = new ActivityLifecycleRegistry(application);
        }
        return instance;
    }

    public void addListener(ActivityLifecycleListener listener) {
        // Duplicates by equals are dropped, so a listener added twice is still called once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
