/*
 * Singleton that records which full-version in-app product the user bought, loads and saves that
 * record through SerializationManager, and drives the billing library. init builds the InApp map
 * through InAppFactory and starts billing. The initialization listener then requests every catalog
 * SKU, the inventory listener fills in prices and restores earlier purchases, and the purchase
 * listener handles new ones. Every path that records a purchase goes through unlockProducts, which
 * stores the id, saves state, unlocks all products in ProductsManager and refreshes the Parse
 * channels. The splash, push and source ids given to startPurchase are kept so the success event
 * is logged with them.
 */
package com.belberio.bassboost.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.inapp.purchasing.Item;
import com.belberio.bassboost.BassboostApplication;
import com.belberio.bassboost.parse.StatsParseFactory;
import com.belberio.sdk.libappli.config.EnumActionInitiator;
import com.belberio.sdk.libappli.serialization.ISerializable;
import com.belberio.sdk.libappli.serialization.SerializationManager;
import com.belberio.sdk.libappli.stats.StatsManager;
import com.belberio.sdk.libappli.stats.parse.ParseChannels;
import com.belberio.sdk.libappli.stats.parse.ParseInstallationManager;
import com.belberio.sdk.libappli.store.inapp.billing.InAppBillingManager;
import com.belberio.sdk.libappli.store.inapp.billing.OnBillingInitializationListener;
import com.belberio.sdk.libappli.store.inapp.billing.OnBillingInventoryListener;
import com.belberio.sdk.libappli.store.inapp.billing.OnBillingPurchaseListener;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.SkuDetails;
import com.belberio.sdk.libappli.store.inapp.billing.model.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppsManager implements ISerializable {


    /**
     * JSON key under which serialize stores boughtInAppId and from which unserialize reads it
     * back.
     */
    private final static String KEY_BOUGHT_IN_APP = "InAppKey";
    /**
     * One id is used to register with SerializationManager and to load and save this manager's
     * state.
     */
    private final static String SERIALIZATION_ID = "InAppsManager";

    /**
     * Created lazily by getInstance. After release clears it, the next getInstance builds a new
     * manager and reloads the saved state.
     */
    private static InAppsManager instance = null;

    /**
     * Stays null until init runs and is keyed by short in-app id. setDiscountInAppId, getInApp and
     * the billing listeners read it directly, so init, or getNormalInApp, which calls init, must
     * come first.
     */
    private Map<String, InApp> inApps = null;
    /**
     * Holds only an id found in inApps other than fullversion; in every other case it is set to
     * null.
     */
    private String discountInAppId = null;

    // State
    private String boughtInAppId = null;

    /**
     *  Billing Management
     */
    private boolean isInitialized = false;
    /**
     * Built by initBilling. handleActivityResult checks it for null; startPurchase does not, so
     * startPurchase requires initBilling to have run.
     */
    private InAppBillingManager inAppBillingManager = null;
    /**
     * A single listener: a new call replaces the previous one, and null stops the callbacks.
     */
    private OnIabInteractionListener iabInteractionListener = null;

    // Field to save splashId, pushId, sourceId just before an InAppPurchase
    private String splashId = null;
    /**
     * These three values are overwritten by each startPurchase call and read only on purchase
     * success, so the logged event carries the ids of the most recent attempt.
     */
    private String pushId = null;
    private String sourceId = null;

    /**
     * private constructor
     */
    private InAppsManager() {
        // If there is no SerializationManager instance, nothing is loaded or registered and no
        // channels are saved, and the manager starts in the not-bought state.
        if (SerializationManager.hasInstance()) {
            // load state from savedPref
            JSONObject jsonManager = SerializationManager.getInstance().load(SERIALIZATION_ID);
            // If the saved JSON holds a purchase, unserialize calls unlockProducts, which unlocks
            // every product before the constructor returns.
            unserialize(jsonManager);
            SerializationManager.getInstance().register(this);
            // subscribe to the given channel depending on the current state
            updateChannels();
        }
    }

    /**
     * @return current InAppsManager instance
     */
    public static InAppsManager getInstance() {
        if (instance == null) {
            instance = new InAppsManager();
        }
        return instance;
    }

    /**
     * Release instance
     */
    public void release() {
        // Clears only the static reference. The object's fields and its billing manager stay as
        // they are for anyone still holding the old reference.
        instance = null;
    }

    /**
     * Connect to the store and fetch informations
     */
    public void init(Context context) {
        // init every InApps with theirs resIds
        this.inApps = InAppFactory.createInApps(context);

        // inApps must be filled before billing starts, because the initialization and inventory
        // listeners iterate over it.
        initBilling(context);
    }

    /**
     * Set the product which is in discount.
     * @param inAppIdDiscounted
     */
    public void setDiscountInAppId(String inAppIdDiscounted) {
        // With inApps still null this throws, so init must run first. An unknown id or the
        // fullversion id clears the discount; for example, 'fullversion30off' is kept only if the
        // catalog contains it.
        InApp inApp = this.inApps.get(inAppIdDiscounted);
        if (inApp == null ||
                "fullversion".equals(inApp.getInAppId())) {
            this.discountInAppId = null;
        } else {
            this.discountInAppId = inAppIdDiscounted;
        }
    }

    /**
     * Add a callback to call when an action has completed
     * @param listener the callback to add
     */
    public void setOnIabInteractionListener(OnIabInteractionListener listener) {
        this.iabInteractionListener = listener;
    }

    /**
     * Return whether an InApp has been bought
     * @return true if an InApp has been bought, false otherwise
     */
    public boolean inAppsAlreadyBought(String idInAppBuy) {

        // The result depends only on whether any purchase id is recorded.
        boolean isBought=(this.boughtInAppId != null);
        return isBought;
    }

    /**
     * @return the current InApp which usually is fullversion
     */
    public InApp getNormalInApp() {
        // Lazy path: init runs with the application context, which also starts billing.
        if (inApps == null) {
            init(BassboostApplication.getContext());
        }
        // Returns null if the catalog table has no fullversion row.
        return this.inApps.get("fullversion");
    }

    /**
     * @return whether the current InApp is a discount InApp
     */
    public boolean hasDiscountedInApp() {
        return this.discountInAppId != null;
    }

    /**
     * @return the current InApp to buy to access full version (can be the normal one or a discounted one)
     */
    public InApp getCurrentInApp() {
        // setDiscountInAppId already checked that a set discount id is in inApps, so this lookup
        // finds that InApp.
        return hasDiscountedInApp() ? this.inApps.get(this.discountInAppId) : getNormalInApp();
    }

    /**
     * @param inAppId the InApp  Id to return
     * @return the InApp whose id is given
     */
    public InApp getInApp(String inAppId) {
        // Returns null for an unknown id.
        return this.inApps.containsKey(inAppId) ? this.inApps.get(inAppId) : null;
    }

    /**
     *  Serialization
     */
    @Override
    public String getSerializationId() {
        return SERIALIZATION_ID;
    }

    @Override
    public JSONObject serialize() {
        // When nothing has been bought the JSON stays empty, so a later unserialize finds no key
        // and leaves the state unchanged.
        JSONObject jsonSave = new JSONObject();
        try {
            if ( this.boughtInAppId != null) {
                jsonSave.put(KEY_BOUGHT_IN_APP, this.boughtInAppId);
            }
        } catch (JSONException e) {e.printStackTrace();}
        return jsonSave;
    }

    @Override
    public void unserialize(JSONObject jsonManager) {
        if ((jsonManager != null) && (jsonManager.has(KEY_BOUGHT_IN_APP))) {
            try {
                // The stored value is the short id. unlockProducts passes it through
                // getInAppIdFromSku, which returns a dot-free id unchanged.
                boughtInAppId = jsonManager.getString(KEY_BOUGHT_IN_APP); }
            catch (JSONException e) {e.printStackTrace();}
            if (this.boughtInAppId != null) {
                unlockProducts(boughtInAppId);
            }
        }
    }

    /**
     * Billing Management
     */

    /**
     * Connect to the store
     * @param context
     */
    public void initBilling(Context context) {
        // The three listeners are inner classes, so they can read and change this manager's
        // fields, such as inApps, isInitialized and boughtInAppId.
        inAppBillingManager = InAppBillingManager.buildBillingManager(context, new OnInitializationListener(),
                new OnInventoryListener(), new OnPurchaseListener());
        inAppBillingManager.initialize();
    }

    /**
     * Launch the purchase
     * @param activity
     * @param inApp
     */
    public void startPurchase( Activity activity, InApp inApp,String splashId, String pushId, String sourceId) {
        // The ids are stored before the purchase starts so that OnPurchaseListener can log them
        // when it succeeds.
        this.splashId = splashId;
        this.pushId = pushId;
        this.sourceId = sourceId;
        // The id is expanded to the full SKU: 'fullversion' becomes the fixed package-style prefix
        // followed by '.fullversion'.
        String skuId = InAppFactory.generateSkuId(inApp.getInAppId());
        inAppBillingManager.initiatePurchase(activity,skuId,false,null,null);
    }

    /**
     * Works the same as the InApp overload but takes the id directly, so it does not need the
     * catalog map.
     */
    public void startPurchase( Activity activity, String inAppId,String splashId, String pushId, String sourceId) {
        this.splashId = splashId;
        this.pushId = pushId;
        this.sourceId = sourceId;
        String skuId = InAppFactory.generateSkuId(inAppId);
        inAppBillingManager.initiatePurchase(activity,skuId,false,null,null);
    }

    /**
     * main billing manager will handle activity result for its billing service
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false while billing has not been built, so the caller handles the result itself.
        return inAppBillingManager != null ? inAppBillingManager.handleActivityResult(requestCode,resultCode,data) : false;
    }

    /**
     * @return true if billing service was initialized
     */
    public boolean isInitalized() {
        return  isInitialized;
    }

    /**
     * Update user channels
     */
    private void updateChannels() {
        // A fresh ParseChannels is built on each call from boughtInAppId alone and saved to the
        // Parse installation at the end.
        ParseChannels channels = new ParseChannels();
        // business subscription depends on purchased InApp (fullversion or sale)
        if(boughtInAppId == null) {
            channels.addChannel("accepts-ads");
        } else {
            channels.removeChannel("accepts-ads");
            channels.addChannel("has-bought-full-pack");
            channels.addChannel("has-full-pack");
            // Adds a channel for the discount level: for example, 'fullversion30off' adds
            // has-bought-full-pack-30. An id that matches none of these gets only the three
            // general purchase channels.
            if (boughtInAppId.equals("fullversion")){
                channels.addChannel("has-bought-full-pack-0");
            } else if (boughtInAppId.equals("fullversion10off")) {
                channels.addChannel("has-bought-full-pack-10");
            } else if (boughtInAppId.equals("fullversion20off")) {
                channels.addChannel("has-bought-full-pack-20");
            } else if (boughtInAppId.equals("fullversion30off")) {
                channels.addChannel("has-bought-full-pack-30");
            } else if (boughtInAppId.equals("fullversion40off")) {
                channels.addChannel("has-bought-full-pack-40");
            } else if (boughtInAppId.equals("fullversion50off")) {
                channels.addChannel("has-bought-full-pack-50");
            } else if (boughtInAppId.equals("fullversion60off")) {
                channels.addChannel("has-bought-full-pack-60");
            } else if (boughtInAppId.equals("fullversion70off")) {
                channels.addChannel("has-bought-full-pack-70");
            } else if (boughtInAppId.equals("fullversion80off")) {
                channels.addChannel("has-bought-full-pack-80");
            } else if (boughtInAppId.equals("fullversion90off")) {
                channels.addChannel("has-bought-full-pack-90");
            }
        }
        ParseInstallationManager.getInstance().save(channels);
    }

    /**
     * Unlock the Products corresponding to the given InApp
     * @param sku
     */
    private void unlockProducts(String sku) {
        // convert sku to inAppId
        boughtInAppId = InAppFactory.getInAppIdFromSku(sku);
        // save state
        SerializationManager.getInstance().save(SERIALIZATION_ID);

        // unlock products corresponding to the bought InApp
        ProductsManager.getInstance().unlockProducts();

        // change user's channels according to the bought InApp
        updateChannels();
    }

    /**
     * Updates the purchase state first and then relays each purchase outcome to the registered
     * OnIabInteractionListener, if one is set.
     */
    private class OnPurchaseListener implements OnBillingPurchaseListener {
        @Override
        public void onPurchaseSuccess(String sku, PurchaseInfo purchaseInfo, String payload , EnumActionInitiator actionInitiator) {
            // The SKU is reduced to its short id and looked up in inApps, and that InApp's id is
            // passed to unlockProducts.
            InApp inApp = getInApp(InAppFactory.getInAppIdFromSku(sku));
            unlockProducts(inApp.getInAppId());
            if(iabInteractionListener != null){
                iabInteractionListener.inAppPurchaseSuccess(inApp);
            }
            // The event carries the full SKU together with the splash, push and source ids saved
            // by the last startPurchase.
            StatsManager.getInstance().logEvent(0, 4,
                    StatsParseFactory.createExtendedParams("EventId",sku,splashId,pushId,sourceId));
        }

        @Override
        public void onPurchaseUserCancel() {
            if(iabInteractionListener!=null){

                iabInteractionListener.inAppPurchaseCancel();
            }
        }

        @Override
        public void onPurchaseFailed() {

            if(iabInteractionListener!=null){

                iabInteractionListener.inAppPurchaseFailed();

            }
        }
    }

    /**
     * An inventory result marks billing as ready, fills in catalog prices and restores products
     * the user already owns.
     */
    private class OnInventoryListener implements OnBillingInventoryListener {
        @Override
        public void onReceiveInventory(Map<String, Item> mapItems, Inventory inv) {
            // Set before the price loop, so isInitalized returns true once any inventory arrives,
            // even if no SKU has details.
            isInitialized = true;

            // for each known InApp
            for (Map.Entry<String,InApp> inAppMapEntry : inApps.entrySet()) {
                String skuId = InAppFactory.generateSkuId(inAppMapEntry.getKey());
                // check if this sku is available
                if (inv.hasDetails(skuId)) {
                    // retrieve details of this sku (information of the product)
                    SkuDetails details = inv.getSkuDetails(skuId);
                    // A SKU that has no details in the inventory keeps whatever price its InApp
                    // already had.
                    inAppMapEntry.getValue().setInAppPrice(details.getPrice());
                }
            }
        }

        @Override
        public void onReceiveInventoryFailed() {
            isInitialized = false;
        }

        @Override
        public void onReceiveBoughtProduct(String sku, PurchaseInfo purchaseInfo) {
            // Only the ten full-version SKUs, fullversion and the 10 to 90 percent discounts,
            // restore a purchase, and a null sku is skipped. The full SKU is passed on and reduced
            // to its id inside unlockProducts.
            if(sku != null && (
                    InAppFactory.generateSkuId("fullversion").equals(sku) ||
                    InAppFactory.generateSkuId("fullversion10off").equals(sku) ||
                    InAppFactory.generateSkuId("fullversion20off").equals(sku) ||
                    InAppFactory.generateSkuId("fullversion30off").equals(sku) ||
                    InAppFactory.generateSkuId("fullversion40off").equals(sku) ||
                    InAppFactory.generateSkuId("fullversion50off").equals(sku) ||
                    InAppFactory.generateSkuId("fullversion60off").equals(sku) ||
                    InAppFactory.generateSkuId("fullversion70off").equals(sku) ||
                    InAppFactory.generateSkuId("fullversion80off").equals(sku) ||
                    InAppFactory.generateSkuId("fullversion90off").equals(sku))) {
                unlockProducts(sku);
            }
        }
    }

    private class OnInitializationListener implements OnBillingInitializationListener {
        @Override
        public void onInitialization(boolean available) {
            // When billing is unavailable, no product fetch is requested here.
            if(available){
                List<String> skus = new ArrayList<>(inApps.size());
                for (Map.Entry<String, InApp> inAppMapEntry : inApps.entrySet()) {
                    skus.add(InAppFactory.generateSkuId(inAppMapEntry.getKey()));
                }
                // Asks the billing manager for every SKU built from the catalog's ids.
                inAppBillingManager.fetchProducts(skus);
            }
        }
    }
}
