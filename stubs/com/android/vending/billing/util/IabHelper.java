// Stand-in for the Google Play In-app Billing v3 sample helper (IabHelper), which no registry
// serves. A plain store: setup succeeds, details come from PRICES, nothing is owned and every
// purchase ends unpaid. Only test code may fill PRICES/OWNED or set paid.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /** Store catalogue, sku to formatted price. */
    public static final Map<String, String> PRICES = new LinkedHashMap<>();
    /** Skus the user owns. */
    public static final Set<String> OWNED = new HashSet<>();
    /** Whether a purchase is paid; the store answers unpaid unless a test sets it. */
    public static boolean paid = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory();
        for (String sku : moreSkus) {
            if (querySkuDetails && PRICES.containsKey(sku)) inv.addSkuDetails(new SkuDetails(sku, PRICES.get(sku)));
            if (OWNED.contains(sku)) inv.addPurchase(new Purchase(sku, "{\"productId\":\"" + sku + "\"}", ""));
        }
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv));
    }

    /** The sample's short form: details for moreSkus too. */
    public void queryInventoryAsync(List<String> moreSkus, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, moreSkus, listener);
    }

    public void dispose() {
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
        handler.post(() -> {
            if (paid && PRICES.containsKey(sku)) {
                OWNED.add(sku);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(sku, "{\"productId\":\"" + sku + "\"}", ""));
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase not paid"), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consume(Purchase itemInfo) throws IabException {
        if (itemInfo == null || !OWNED.remove(itemInfo.getSku())) throw new IabException(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Item not owned"));
    }
}
