/*
 * Reports whether the device has a wireless display feature by calling the DisplayManager method
 * getWifiDisplayStatus through reflection. It writes the returned status object into a Parcel,
 * reads back the first int, and counts any nonzero value as available. Below API 17, or when the
 * reflective call fails with one of the caught exceptions, the method returns false.
 */
package com.belberio.bassboost.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class to check Wi-Fi display
 */
public final class WifiDisplay {

    private static final String GETWIFIDISPLAYSTATUS_METHOD_NAME = "getWifiDisplayStatus";

    private WifiDisplay() {
    }


    public static boolean isWiFiDisplayFeatureAvailable(Context context) {
        boolean res = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // The Parcel is recycled in the finally block on every path through the try.
            Parcel parcel = Parcel.obtain();

            try {
                Method method = manager.getClass().getDeclaredMethod(GETWIFIDISPLAYSTATUS_METHOD_NAME);
                Parcelable parcelable = (Parcelable) method.invoke(manager);
                parcelable.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);

                // Reads the first int the status object wrote, and only a nonzero value sets the
                // result to true.
                int status = parcel.readInt();
                if (status != 0) res = true;

            } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
                e.printStackTrace();
            } finally {
                parcel.recycle();
            }
        }

        return res;
    }

}
