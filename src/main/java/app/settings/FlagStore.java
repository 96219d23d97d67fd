/*
 * Lazily created single shared instance holding a map of integer keys to boolean flags, plus an
 * enabled switch.
 */
package app.settings;

import java.util.HashMap;
import java.util.Map;

public class FlagStore {

    private static FlagStore instance;
    private int count = 0;

    private Map<Integer, Boolean> flags;
    public boolean enabled = false;

    private FlagStore() {
        flags = new HashMap<>();
    }

    public static FlagStore getInstance() {
        // The first call seeds keys 0, 1 and 2 as false. Later calls return the same object, whose
        // live map callers change in place.
        if (instance == null) {
            instance = new FlagStore();
            instance.getFlags().put(0, false);
            instance.getFlags().put(1, false);
            instance.getFlags().put(2, false);
        }
        return instance;
    }

    public int getCount() {
        return count;
    }

    public Map<Integer, Boolean> getFlags() {
        return flags;
    }


    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean loaded) {
        this.enabled = loaded;
    }

}
