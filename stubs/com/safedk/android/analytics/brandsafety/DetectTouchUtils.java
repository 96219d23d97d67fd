// Stand-in for SafeDK's injected DetectTouchUtils (SafeDK has no public artifact): counts the touches
// reported per SDK package.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class DetectTouchUtils {
    private static final Map<String, Integer> touches = new HashMap<>();

    public static void viewOnTouch(String sdkPackage, View view, MotionEvent event) {
        Integer count = touches.get(sdkPackage);
        touches.put(sdkPackage, count == null ? 1 : count + 1);
    }
}
