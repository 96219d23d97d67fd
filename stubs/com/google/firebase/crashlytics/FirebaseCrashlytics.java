// Stand-in for Firebase Crashlytics (not served by Maven Central): d(String) is the minified
// name the app calls to set the user id that crash reports carry; with no reports, it is dropped.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void d(String userId) {
    }
}
