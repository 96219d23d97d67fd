/*
 * Keeps the cached list of full-version in-app products, with their prices and discounts, in
 * default SharedPreferences as Gson JSON, and turns billing results into the app's locked or
 * unlocked state. A billing inventory query reports to the listener from getInventoryListener.
 * That listener refreshes prices, locks or unlocks products through ProductManager, sets the
 * Tapjoy cohort, records which product is owned and then tells registered OnInAppChangeListeners.
 * updateInAppDiscount fetches the name of the discounted product at most once an hour after a
 * success, and the Retrofit callbacks store or clear it for getDiscountInApp. Every product is
 * addressed by a SKU built from its name and the package name.
 */
package com.belberio.bassboost.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.belberio.bassboost.R;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.utils.ExtraChannels;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapjoy.Tapjoy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * There is one shared instance per process, from getInstance. It is its own Retrofit callback for
 * discount requests, so success and failure below run only after updateInAppDiscount starts a
 * request.
 */
public final class Store implements Callback<InAppDiscountUpdater.InAppDiscountResponse> {

    public static final String STORE_IN_APP_FULL_VERSION = "fullversion";
    public static final String STORE_IN_APP_FULL_VERSION_10_OFF = "fullversion10off";
    public static final String STORE_IN_APP_FULL_VERSION_20_OFF = "fullversion20off";
    public static final String STORE_IN_APP_FULL_VERSION_30_OFF = "fullversion30off";
    public static final String STORE_IN_APP_FULL_VERSION_40_OFF = "fullversion40off";
    public static final String STORE_IN_APP_FULL_VERSION_50_OFF = "fullversion50off";
    public static final String STORE_IN_APP_FULL_VERSION_60_OFF = "fullversion60off";
    public static final String STORE_IN_APP_FULL_VERSION_70_OFF = "fullversion70off";
    public static final String STORE_IN_APP_FULL_VERSION_80_OFF = "fullversion80off";
    public static final String STORE_IN_APP_FULL_VERSION_90_OFF = "fullversion90off";
    /**
     * Each row is {product name, price string resource id, discount percent}.
     * generateDefaultInApps casts these in that order as String, Integer, Integer, so new rows
     * must keep that order and those types. For example, the 30 row yields the SKU
     * googleplay.<package>.fullversion30off with discount 30.
     */
    public static final Object[][] IN_APPS_INFO = new Object[][]{
            {STORE_IN_APP_FULL_VERSION, R.string.store_price_full_version, 0},
            {STORE_IN_APP_FULL_VERSION_10_OFF, R.string.store_price_full_version_discount_10, 10},
            {STORE_IN_APP_FULL_VERSION_20_OFF, R.string.store_price_full_version_discount_20, 20},
            {STORE_IN_APP_FULL_VERSION_30_OFF, R.string.store_price_full_version_discount_30, 30},
            {STORE_IN_APP_FULL_VERSION_40_OFF, R.string.store_price_full_version_discount_40, 40},
            {STORE_IN_APP_FULL_VERSION_50_OFF, R.string.store_price_full_version_discount_50, 50},
            {STORE_IN_APP_FULL_VERSION_60_OFF, R.string.store_price_full_version_discount_60, 60},
            {STORE_IN_APP_FULL_VERSION_70_OFF, R.string.store_price_full_version_discount_70, 70},
            {STORE_IN_APP_FULL_VERSION_80_OFF, R.string.store_price_full_version_discount_80, 80},
            {STORE_IN_APP_FULL_VERSION_90_OFF, R.string.store_price_full_version_discount_90, 90},
    };
    /**
     * These are the preference keys for the JSON product list and the JSON owned product. Changing
     * either hides values stored earlier, so getInApps falls back to defaults and getFullPackOwned
     * returns null.
     */
    private static final String KEY_IN_APPS = "Store.Keys.KEY_2";
    private static final String KEY_FULL_PACK_OWNED = "Store.Keys.KEY_1";

    // Values for the Tapjoy user cohort variable 1
    public static final String COHORT_1_HAS_PAYED = "has_payed";
    public static final String COHORT_1_HAS_NOT_PAYED = "has_not_payed";

    // Index of the Tapjoy user cohort variable 1
    public static final int COHORT_1_HAS_PAYED_INDEX = 1;

    /**
     * Minimum gap between discount fetches in updateInAppDiscount: 60 * 60 * 1000 = 3,600,000 ms.
     */
    protected static final long ONE_HOUR_IN_MILLIS = 60 * 60 * 1000;
    private static Store sInstance;
    private Context mAppContext;
    private Gson mGson;
    private Type mInAppListType;
    private List<OnInAppChangeListener> mOnInAppChangeListeners;

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // A failed query leaves cached prices, lock state and the owned record untouched.
            if (result.isFailure()) {
                return;
            }

            // Only SKUs that the query returned details for get a new price; the others keep their
            // cached price string.
            List<InApp> inApps = getInApps();
            for (InApp inApp : inApps) {
                if (inventory.hasDetails(inApp.getInAppId())) {
                    SkuDetails price = inventory.getSkuDetails(inApp.getInAppId());
                    inApp.setInAppPrice(price.getPrice());
                }
            }
            // The list is saved before listeners are notified, because
            // notifyOnInAppChangeListeners re-reads it through getInApps.
            saveInApps(inApps);

            // Ownership is checked against the ten SKUs built from the constants, not against the
            // cached list.
            if (hasFullPack(inventory)) {
                ProductManager.getInstance(mAppContext).unlockProducts();
                Tapjoy.setUserCohortVariable(COHORT_1_HAS_PAYED_INDEX, COHORT_1_HAS_PAYED);
            } else {
                ProductManager.getInstance(mAppContext).lockProducts();
                Tapjoy.setUserCohortVariable(COHORT_1_HAS_PAYED_INDEX, COHORT_1_HAS_NOT_PAYED);
            }

            extractAndSaveFullPackOwned(inventory);

            notifyOnInAppChangeListeners();
        }
    };

    private static final String KEY_IN_APP_DISCOUNT_LAST_UPDATE_TIME = "InAppDiscountUpdater.Keys.KEY_3";
    private static final String KEY_IN_APP_DISCOUNT_NAME = "InAppDiscountUpdater.Keys.KEY_4";
    private InAppDiscountUpdater mInAppDiscountUpdater;

    /**
     * Creates the instance lazily on the first call; later calls ignore the context argument.
     */
    public static Store getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Store(context);
        }

        return sInstance;
    }

    private Store(Context context) {
        // Keeps only the application context, so the long-lived instance does not hold on to an
        // Activity.
        mAppContext = context.getApplicationContext();
        mGson = new Gson();
        // Gson needs the generic type captured by TypeToken to rebuild a List<InApp> from JSON.
        mInAppListType = new TypeToken<List<InApp>>() {
        }.getType();
        mOnInAppChangeListeners = new ArrayList<OnInAppChangeListener>();
        mInAppDiscountUpdater = new InAppDiscountUpdater();
    }

    public List<String> getAllSkus() {
        List<InApp> inApps = getInApps();
        List<String> skus = new ArrayList<String>(inApps.size());
        for (InApp inApp : inApps) {
            skus.add(inApp.getInAppId());
        }

        return skus;
    }

    /**
     * Takes the first cached product, in list order, whose SKU the inventory owns. If that product
     * and a stored record both exist, the stored record is kept. Otherwise the found value is
     * stored, and that value is null when nothing is owned.
     */
    public void extractAndSaveFullPackOwned(Inventory inventory) {

        InApp fullPackOwned = null;
        InApp savedFullPackOwned = getFullPackOwned();

        List<InApp> inApps = getInApps();
        for (InApp inApp : inApps) {
            if (inventory.hasPurchase(inApp.getInAppId())) {
                fullPackOwned = inApp;
                break;
            }
        }

        if (fullPackOwned != null && savedFullPackOwned != null) {
            return;
        } else {
            saveFullPackOwned(fullPackOwned);
        }
    }

    /**
     * Follows the same rule as the Inventory overload, but matches only the purchase's SKU. A SKU
     * that is not in the cached list stores null, even over an existing record.
     */
    public void extractAndSaveFullPackOwned(Purchase purchase) {

        InApp fullPackOwned = null;
        InApp savedFullPackOwned = getFullPackOwned();

        List<InApp> inApps = getInApps();
        for (InApp inApp : inApps) {
            if (purchase.getSku().equals(inApp.getInAppId())) {
                fullPackOwned = inApp;
                break;
            }
        }

        if (fullPackOwned != null && savedFullPackOwned != null) {
            return;
        } else {
            saveFullPackOwned(fullPackOwned);
        }

    }

    public boolean hasFullPack(Inventory inventory) {
        return inventory.hasPurchase(generateSku(STORE_IN_APP_FULL_VERSION)) ||
                inventory.hasPurchase(generateSku(STORE_IN_APP_FULL_VERSION_10_OFF)) ||
                inventory.hasPurchase(generateSku(STORE_IN_APP_FULL_VERSION_20_OFF)) ||
                inventory.hasPurchase(generateSku(STORE_IN_APP_FULL_VERSION_30_OFF)) ||
                inventory.hasPurchase(generateSku(STORE_IN_APP_FULL_VERSION_40_OFF)) ||
                inventory.hasPurchase(generateSku(STORE_IN_APP_FULL_VERSION_50_OFF)) ||
                inventory.hasPurchase(generateSku(STORE_IN_APP_FULL_VERSION_60_OFF)) ||
                inventory.hasPurchase(generateSku(STORE_IN_APP_FULL_VERSION_70_OFF)) ||
                inventory.hasPurchase(generateSku(STORE_IN_APP_FULL_VERSION_80_OFF)) ||
                inventory.hasPurchase(generateSku(STORE_IN_APP_FULL_VERSION_90_OFF));
    }

    /**
     * Example: the name fullversion with package p gives googleplay.p.fullversion. Stored ids
     * match lookups only if both are built here.
     */
    private String generateSku(String storeInAppName) {
        return "googleplay" + "." + mAppContext.getPackageName() + "." + storeInAppName;
    }

    private boolean saveInApps(List<InApp> inApps) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_IN_APPS, mGson.toJson(inApps));
        return editor.commit();
    }

    private List<InApp> generateDefaultInApps() {
        List<InApp> defaultInApps = new ArrayList<InApp>(IN_APPS_INFO.length);
        for (Object[] inAppObject : IN_APPS_INFO) {
            String sku = generateSku((String) inAppObject[0]);
            // The price starts as the resource string; the inventory listener later replaces it
            // with the store's price.
            InApp inApp = new InApp(sku, mAppContext.getString((Integer) inAppObject[1]), (Integer) inAppObject[2]);
            defaultInApps.add(inApp);
        }

        return defaultInApps;
    }

    /**
     * Each listener gets its own freshly parsed list, so one listener changing its copy does not
     * affect another.
     */
    private void notifyOnInAppChangeListeners() {
        for (OnInAppChangeListener onInAppChangeListener : mOnInAppChangeListeners) {
            onInAppChangeListener.onInAppChanged(getInApps());
        }
    }

    public IabHelper.QueryInventoryFinishedListener getInventoryListener() {
        return mGotInventoryListener;
    }

    public List<InApp> getInApps() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);

        // Returns the built-in defaults until the inventory listener first saves a list; this
        // method never writes the defaults back.
        String jsonInApps = sharedPreferences.getString(KEY_IN_APPS, null);
        return jsonInApps == null ? generateDefaultInApps() : (List<InApp>) mGson.fromJson(jsonInApps, mInAppListType);

    }

    public InApp getNormalInApp() {
        return getInApp(STORE_IN_APP_FULL_VERSION);
    }

    private boolean saveFullPackOwned(InApp fullPackOwned) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Gson also serialises null, so a null argument replaces the stored record instead of
        // leaving it in place.
        editor.putString(KEY_FULL_PACK_OWNED, mGson.toJson(fullPackOwned));

        if (editor.commit()) {
            // Extra channels are refreshed only after the commit succeeds, so they see the new
            // owned record.
            ExtraChannels.updateExtraChannels(mAppContext);
        }

        return false;
    }

    public InApp getFullPackOwned() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);

        String jsonFullPackOwned = sharedPreferences.getString(KEY_FULL_PACK_OWNED, null);
        return jsonFullPackOwned != null ? mGson.fromJson(jsonFullPackOwned, InApp.class) : null;
    }

    /**
     * Does a linear search over the cached list and returns null when no SKU matches the name.
     */
    public InApp getInApp(String storeInAppName) {
        List<InApp> inApps = getInApps();

        String sku = generateSku(storeInAppName);
        for (InApp inApp : inApps) {
            if (inApp.getInAppId().equals(sku)) {
                return inApp;
            }
        }

        return null;
    }

    public void registerOnInAppChangeListener(OnInAppChangeListener onInAppChangeListener) {
        mOnInAppChangeListeners.add(onInAppChangeListener);
    }

    public void unregisterOnInAppChangeListener(OnInAppChangeListener onInAppChangeListener) {
        mOnInAppChangeListeners.remove(onInAppChangeListener);
    }

    public void updateInAppDiscount() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        // The time defaults to 0, so the first call always fetches. The time is written only on
        // success, so after a failure the next call fetches again. Example: after a success at
        // time t, a call at t+30 min is skipped and a call at t+61 min fetches.
        long lastInAppDiscountUpdateTime = sharedPreferences.getLong(KEY_IN_APP_DISCOUNT_LAST_UPDATE_TIME, 0);
        if (System.currentTimeMillis() - lastInAppDiscountUpdateTime > ONE_HOUR_IN_MILLIS) {
            mInAppDiscountUpdater.update(mAppContext, this);
        }

    }

    public InApp getDiscountInApp() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        // With no stored discount name, this returns the full-price product. A name that matches
        // no cached SKU gives null.
        String discountKey = sharedPreferences.getString(KEY_IN_APP_DISCOUNT_NAME, STORE_IN_APP_FULL_VERSION);
        return getInApp(discountKey);
    }

    @Override
    public void success(InAppDiscountUpdater.InAppDiscountResponse inAppDiscountResponse, Response response) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The name and the time are committed together, and listeners are told only if the commit
        // succeeds.
        editor.putString(KEY_IN_APP_DISCOUNT_NAME, inAppDiscountResponse.getDiscountKey());
        editor.putLong(KEY_IN_APP_DISCOUNT_LAST_UPDATE_TIME, System.currentTimeMillis());
        if (editor.commit()) {
            for (OnInAppChangeListener onInAppChangeListener : mOnInAppChangeListeners) {
                onInAppChangeListener.onInAppDiscountChanged();
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removing the name makes getDiscountInApp fall back to the full-price product. The last
        // update time is left unchanged.
        editor.remove(KEY_IN_APP_DISCOUNT_NAME);
        if (editor.commit()) {
            for (OnInAppChangeListener onInAppChangeListener : mOnInAppChangeListeners) {
                onInAppChangeListener.onInAppDiscountChanged();
            }
        }
    }

    /**
     * onInAppChanged follows each successful inventory query. onInAppDiscountChanged follows each
     * committed discount result, whether success or failure.
     */
    public interface OnInAppChangeListener {
        void onInAppChanged(List<InApp> inApps);

        void onInAppDiscountChanged();
    }
}
