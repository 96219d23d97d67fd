// Stand-in for Google UMP's ConsentDebugSettings: the stand-in form ignores the debug settings.
package com.google.android.ump;

import android.content.Context;

/**
 * The setters keep nothing here, unlike UMP, which applies them when testing.
 */
public class ConsentDebugSettings {
    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;

        private DebugGeography() {
        }
    }

    private ConsentDebugSettings() { }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) { return this; }

        public Builder addTestDeviceHashedId(String id) { return this; }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(); }
    }
}
