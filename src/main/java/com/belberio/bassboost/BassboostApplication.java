package com.belberio.bassboost;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

/**
 * The application as the store code reaches it without a context of its own.
 */
public class BassboostApplication extends MultiDexApplication {

    private static BassboostApplication instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
