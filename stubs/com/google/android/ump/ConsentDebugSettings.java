// Stand-in for Google UMP's ConsentDebugSettings.
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;

        private DebugGeography() {
        }
    }

    private final int debugGeography;

    private ConsentDebugSettings(int debugGeography) { this.debugGeography = debugGeography; }

    public int getDebugGeography() { return debugGeography; }

    public static class Builder {
        private int debugGeography;
        private final List<String> testDeviceHashedIds = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) { this.debugGeography = debugGeography; return this; }

        public Builder addTestDeviceHashedId(String id) { testDeviceHashedIds.add(id); return this; }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(debugGeography); }
    }
}
