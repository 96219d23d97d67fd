/*
 * Holds one lazily created shared registry of IActivityManaged objects in a concurrent map used as
 * a set, and on finish calls destroyActivity on each one still registered. Objects join through
 * register and leave only through unregister.
 */
package com.belberio.sdk.libappli.activities;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public class UIManager {
    private static UIManager instance = null;

    private Map<IActivityManaged, IActivityManaged> activitiesManaged = new ConcurrentHashMap<>();


    public static UIManager getInstance () {

        if (instance == null)
            instance = new UIManager();

        return instance;
    }

    private UIManager () {

    }

    public void register (IActivityManaged activity) {
        // The object is both key and value, so registering the same object twice keeps a single
        // entry.
        if (!activitiesManaged.containsKey(activity))
            activitiesManaged.put(activity, activity);
    }

    public void unregister (IActivityManaged activity) {
        activitiesManaged.remove(activity);
    }

    public void finish () {
        // The iteration runs over the live key set.
        Set<IActivityManaged> keys = activitiesManaged.keySet();
        for (IActivityManaged activity : keys) {
            activity.destroyActivity();
        }
    }
}
