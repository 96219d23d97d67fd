/*
 * Builds a plain-text report of app and device details, one "label: value" per line. `get` reads
 * the default Locale and the ANDROID_ID secure setting, falling back to a fresh random UUID, and
 * appends the app label, package, Build fields and a version name from `getAppVersion`. Nothing is
 * kept between calls, so each call reads the current values again.
 */
package com.belberio.android.sdk.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

public final class DeviceInformation {

    /**
     * Collect device informations
     *
     * @return A string containing device informations
     */
    public static String get(Context context) {
        // The language code is lower-cased with the default locale and cut to two characters, so a
        // three-letter code such as "fil" becomes "fi".
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
        if (language.length() > 2) {
            language = language.substring(0, 2);
        }

        // The country gets the same two-character cut; an empty country stays empty and appears as
        // "country: " with no value.
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
        if (country.length() > 2) {
            country = country.substring(0, 2);
        }

        String deviceId = null;
        if (context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // When there is no context, or the setting returns null, a random UUID is used, so this
        // value then differs on every call.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }

        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("app name: ").append(context.getApplicationInfo().loadLabel(context.getPackageManager())).append("\n");
        messageBuilder.append("app version: ").append(getAppVersion(context)).append("\n");
        messageBuilder.append("package name: ").append(context.getPackageName()).append("\n");
        messageBuilder.append("country: ").append(country).append("\n");
        // The double newline leaves a blank line between the app details and the device details.
        messageBuilder.append("language: ").append(language).append("\n\n");

        messageBuilder.append("uuid: ").append(Build.SERIAL).append("\n");
        messageBuilder.append("deviceid: ").append(deviceId).append("\n");
        messageBuilder.append("os: ").append("Android").append("\n");
        messageBuilder.append("osVersion: ").append(Build.VERSION.RELEASE).append("\n");
        messageBuilder.append("sdk: ").append(Build.VERSION.SDK_INT).append("\n");
        messageBuilder.append("os name: ").append(Build.DISPLAY).append("\n");
        messageBuilder.append("device name: ").append(Build.DEVICE).append("\n");
        messageBuilder.append("device version: ").append(Build.VERSION.INCREMENTAL).append("\n");
        messageBuilder.append("device model: ").append(Build.MODEL).append("\n");
        messageBuilder.append("device brand: ").append(Build.BRAND).append("\n");
        messageBuilder.append("device fingerPrint: ").append(Build.FINGERPRINT).append("\n");

        return messageBuilder.toString();
    }

    private static String getAppVersion(Context context) {
        // This placeholder remains only if the package lookup throws. If the lookup succeeds with
        // a null versionName, the report shows "null".
        String version = "unknown version name";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        return version;
    }
}
