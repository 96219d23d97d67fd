package com.belberio.bassboost.store;

import android.content.Context;

import com.belberio.bassboost.BassboostApplication;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Reads the store promotion of this app version from the discount API. Blocking: call it off the
 * main thread. The endpoint can be pointed elsewhere with the system property
 * "bassboost.discount.endpoint".
 */
public class ApiPromotionStoreManager {

    private static ApiPromotionStoreManager instance = null;

    public static ApiPromotionStoreManager getInstance() {
        if (instance == null) {
            instance = new ApiPromotionStoreManager();
        }
        return instance;
    }

    /**
     * @return the value of key in the promotion, or null when there is none or the API fails
     */
    public String getStringValueFormJSON(String key) {
        try {
            final Context context = BassboostApplication.getContext();
            final String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            final String endpoint = System.getProperty("bassboost.discount.endpoint", InAppDiscountUpdater.IN_APP_DISCOUNT_END_POINT);
            final HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "api/app/android/free/" + version + "/iap").openConnection();
            try (InputStream in = connection.getInputStream()) {
                final JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                return json.has(key) ? json.getString(key) : null;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
