/*
 * Asks a remote HTTP API for the in-app purchase discount that applies to the installed app
 * version. The constructor builds a Retrofit RestAdapter on the endpoint chosen by endpoint() and
 * creates the InAppDiscountService proxy once. Each update() call then reads the version name from
 * PackageManager and issues a GET whose JSON body Gson maps onto InAppDiscountResponse, which is
 * handed to the caller's Callback.
 */
package com.belberio.bassboost.store;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Fetch In-App discount for the current app version.
 */
public class InAppDiscountUpdater {

    protected static final String IN_APP_DISCOUNT_END_POINT = "http://api.example/";
    /**
     * Sent as the version path segment when the package lookup fails, so the request is still
     * made.
     */
    protected static final String INVALID_VERSION_NAME = "invalid_version_name";

    /**
     * In-App discount service.
     */
    protected final InAppDiscountService mInAppDiscountService;

    /**
     * Inner model of discount response sent by the http service.
     */
    public class InAppDiscountResponse {
        @SerializedName("baseKey")
        private String mBaseKey;

        @SerializedName("discountKey")
        private String mDiscountKey;

        @SerializedName("discountPercent")
        private int mDiscountPercent;

        public String getBaseKey() {
            return mBaseKey;
        }

        public void setBaseKey(String baseKey) {
            mBaseKey = baseKey;
        }

        public String getDiscountKey() {
            return mDiscountKey;
        }

        public void setDiscountKey(String discountKey) {
            mDiscountKey = discountKey;
        }

        public int getDiscountPercent() {
            return mDiscountPercent;
        }

        public void setDiscountPercent(int discountPercent) {
            mDiscountPercent = discountPercent;
        }
    }

    /**
     * The discount API; the system property "bassboost.discount.endpoint" points it elsewhere.
     */
    static String endpoint() {
        // Read only in the constructor, so setting the property later does not affect an existing
        // updater.
        return System.getProperty("bassboost.discount.endpoint", IN_APP_DISCOUNT_END_POINT);
    }

    /**
     * Default constructor.
     */
    public InAppDiscountUpdater() {
        // Create the RestAdapter for the Discount service.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint())
                .build();

        // Create the In-App discount service.
        mInAppDiscountService = restAdapter.create(InAppDiscountService.class);
    }

    /**
     * Because the service method returns void and takes a Callback, Retrofit runs the request
     * asynchronously and this method returns at once.
     */
    public void update(Context context, Callback<InAppDiscountResponse> responseCallback) {
        mInAppDiscountService.getInAppDiscount(getVersionName(context), responseCallback);
    }

    protected interface InAppDiscountService {

        /**
         * For versionName 2.1, the request path is /api/app/android/free/2.1/iap under the
         * endpoint.
         */
        @GET("/api/app/android/free/{versionName}/iap")
        void getInAppDiscount(@Path("versionName") String version, Callback<InAppDiscountResponse> responseCallback);
    }

    static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName;
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = INVALID_VERSION_NAME;
        }
        return versionName;
    }

}
