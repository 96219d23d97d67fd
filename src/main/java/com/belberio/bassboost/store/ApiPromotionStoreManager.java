package com.belberio.bassboost.store;

import com.belberio.bassboost.BassboostApplication;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Reads the store promotion of this app version from InAppDiscountUpdater's discount API.
 * Blocking: call it off the main thread.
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
            final String version = InAppDiscountUpdater.getVersionName(BassboostApplication.getContext());
            final HttpURLConnection connection = (HttpURLConnection) new URL(InAppDiscountUpdater.endpoint() + "api/app/android/free/" + version + "/iap").openConnection();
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
