// Stand-in for SafeDK's injected DexBridge (not served by any registry): the app calls it first
// thing in Application.onCreate; it only notes that the call was made.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static Application application;

    public static void appClassOnCreateBefore(Application app) {
        application = app;
    }
}
