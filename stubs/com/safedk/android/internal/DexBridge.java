// Stand-in for SafeDK's injected DexBridge (not served by any registry): the app calls it first
// thing in Application.onCreate; the call does nothing here.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application app) {
    }
}
