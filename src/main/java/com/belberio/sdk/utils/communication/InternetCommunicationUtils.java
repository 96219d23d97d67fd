package com.belberio.sdk.utils.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Methods used to check access to the Internet
 * 
 * It depends on class ConnectivityManager
 * 
 */
public class InternetCommunicationUtils {

    /**
     * Check if user is online.
     * 
     * @param context
     *            Required to get services
     * @return true if user is online, false otherwise
     */
    public static boolean isOnline(Context context) {
        // A null context always gives false.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A connection that is still connecting counts as online, so true can come before
            // traffic flows.
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if user is online with WIFI.
     * 
     * @param context
     *            Required to get services
     * @return true if user is online with WIFI, false otherwise
     */
    public static boolean isOnlineWithWifi(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Only the active network is checked. A Wi-Fi link that is not the active network
            // returns false.
            if (netInfo != null && netInfo.isConnectedOrConnecting()
                    && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }
}
