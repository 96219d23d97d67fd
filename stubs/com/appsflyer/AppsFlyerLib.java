// Stand-in for the AppsFlyer attribution SDK. The served SDK (af-android-sdk) calls AppsFlyer's
// servers on the internet as soon as it starts, so the app gets this plain stand-in instead, as an
// attribution service with no server: it keeps a user id per install (made on first use, like
// AppsFlyer's), and on start it tells the listeners that the launch carried no deep link and that
// the install could not be attributed.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public void setDisableAdvertisingIdentifiers(boolean disable) {
    }

    public void setCustomerUserId(String id) {
    }

    public void start(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (deepLinkListener != null) {
                deepLinkListener.onDeepLinking(new DeepLinkResult(null, null));
            }
            if (conversionListener != null) {
                conversionListener.onConversionDataFail("No attribution service");
            }
        });
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
