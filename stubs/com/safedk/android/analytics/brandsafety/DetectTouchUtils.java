// Stand-in for SafeDK's injected DetectTouchUtils (SafeDK has no public artifact): the touches that
// ad views report are dropped.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.view.View;

public class DetectTouchUtils {
    public static void viewOnTouch(String sdkPackage, View view, MotionEvent event) {
    }
}
