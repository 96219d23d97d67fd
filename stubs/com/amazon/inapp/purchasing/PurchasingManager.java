// Stand-in for Amazon In-App Purchasing v1 (PurchasingManager), which no registry serves: the SDK is
// available, it knows no items and every purchase fails (unpaid).
package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.Set;

public final class PurchasingManager {
    private static BasePurchasingObserver observer;
    private static int requests;

    public static void registerObserver(BasePurchasingObserver o) {
        observer = o;
        o.onSdkAvailable(true);
    }

    public static String initiateItemDataRequest(Set<String> skus) {
        String id = String.valueOf(++requests);
        if (observer != null) observer.onItemDataResponse(new ItemDataResponse(id, new HashMap<>()));
        return id;
    }

    public static String initiatePurchaseRequest(String sku) {
        String id = String.valueOf(++requests);
        if (observer != null) observer.onPurchaseResponse(new PurchaseResponse(id, null, null, PurchaseResponse.PurchaseRequestStatus.FAILED));
        return id;
    }
}
