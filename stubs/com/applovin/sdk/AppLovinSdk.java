// Stand-in for AppLovin's AppLovinSdk (AppLovin MAX is not served by any registry): one instance per
// process; initialize answers on the next turn of the main looper, as the SDK calls back on the main
// thread once it has started.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkConfiguration configuration;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public boolean isInitialized() {
        return configuration != null;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        if (configuration == null) configuration = new AppLovinSdkConfiguration(config.getMediationProvider());
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: no networks in the stand-in");
    }

    public void showCreativeDebugger() {
        Log.i("AppLovinSdk", "creative debugger: no creatives in the stand-in");
    }
}
