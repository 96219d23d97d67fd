package com.belberio.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WiFiDisplayHelper {

	/**
	 * The intent action to start the Wi-Fi Display Settings Activity.
	 */
	private final static String ACTION_CLASSIC = "android.settings.WIFI_DISPLAY_SETTINGS";

	/**
	 * Name of the hidden DisplayManager method that returns the Wi-Fi display status.
	 */
	private final static String GETWIFIDISPLAYSTATUS_METHOD_NAME = "getWifiDisplayStatus";

	/**
	 * Checks to see whether the Wi-Fi Display feature is available.
	 *
	 * @param ctx to resolve the current display. This allows an opportunity to use the Application's context.
	 *
	 * @return true if the Wi-Fi Display feature is available.
	 */
	@SuppressLint("InlinedApi")
	public static boolean isWiFiDisplayFeatureAvailable(final Context ctx) {
		// Versions before API 17 report the feature as unavailable.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return false;
		}

		final DisplayManager dm = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
		final Parcel parcel = Parcel.obtain();
		try {
			// The method is looked up by reflection; if it is missing, the result is false.
			Method getWifiDisplayStatus = dm.getClass().getDeclaredMethod(GETWIFIDISPLAYSTATUS_METHOD_NAME);
			// The status is typed only as Parcelable, so it is read back through its parcelled
			// form.
			final Parcelable status = (Parcelable) getWifiDisplayStatus.invoke(dm);
			status.writeToParcel(parcel, 0);
			// Rewind so the read starts at what writeToParcel just wrote.
			parcel.setDataPosition(0);
			// The first int of the parcelled status tells whether the feature is available
			final int u = parcel.readInt();
			return u != 0;

		} catch(InvocationTargetException e) {
			e.printStackTrace();
		} catch(NoSuchMethodException e) {
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			// Returns the obtained Parcel to its pool on every path, success included.
			parcel.recycle();
		}
		return false;
	}

	/**
	 * Builds the Intent for the Wi-Fi Display settings, or for the general settings if it cannot be resolved.
	 *
	 * @param ctx used to get the PackageManager.
	 *
	 * @return <code>Intent</code> to start the Settings Activity for Wi-Fi Display.
	 */
	public static Intent getWiFiDisplaySettingsIntent(final Context ctx) {
		final PackageManager pm = ctx.getPackageManager();
		// Checked only when assertions are enabled.
		assert pm != null;
		Intent intent = new Intent(ACTION_CLASSIC);
		// Falls back to the general settings screen when no activity handles the Wi-Fi display
		// action.
		if(intent.resolveActivity(pm) == null) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		}
		return intent;
	}
}
