/*
 * Builds the set of channel tags that describe this install. It starts from the purchase-based
 * tags returned by ExtraChannelsFlavor and always adds one fixed tag. It then adds a hardware tag
 * for each of Bluetooth LE and wireless display support that it detects.
 */
package com.belberio.bassboost.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public final class ExtraChannels {

    private ExtraChannels() {
    }


    public static Set<String> getExtraChannels(Context context) {
        // A HashSet keeps each tag once, even if the flavor set already contains one of the tags
        // added here.
        Set<String> res = new HashSet<>();

        res.addAll(ExtraChannelsFlavor.getExtraChannels(context));

        res.add("has-v-free");

        // The feature check runs only on API 18 and later, so older devices never receive the
        // Bluetooth LE tag.
        if (Build.VERSION.SDK_INT >= 18) {
            // Bluetooth LE
            boolean isBluetoothLESupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            if (isBluetoothLESupported) res.add("supports-bluetooth-le");
        }

        // Dual screen wireless
        boolean isWiFiDisplayFeatureAvailable = WifiDisplay.isWiFiDisplayFeatureAvailable(context);
        if (isWiFiDisplayFeatureAvailable) res.add("supports-dual-screen-wireless");

        return res;
    }

    public static void updateExtraChannels(Context context) {
    }

}
