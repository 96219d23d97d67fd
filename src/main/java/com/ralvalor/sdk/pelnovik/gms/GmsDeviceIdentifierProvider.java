/*
 * Looks up the device's advertising identifier through Google Play services for a given Context.
 * I/O errors and unavailable or repairable Play services are logged and reported as null instead
 * of thrown.
 */
package com.ralvalor.sdk.pelnovik.gms;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import q8.c_2;

@Keep
public class GmsDeviceIdentifierProvider implements c_2 {

    // region Constants

    private static final String TAG = "GoogleEventLoggerDelegate";

    // endregion Constants

    // region Device identifier provider implementation

    @Override
    public String getId(Context context) {
        try {
            // The lookup blocks, so call this off the main thread.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            Log.e(TAG, "Retrieve GAID failed", e);
            // Callers of getId must handle null.
            return null;
        }
    }

    // endregion Device identifier provider implementation
}
