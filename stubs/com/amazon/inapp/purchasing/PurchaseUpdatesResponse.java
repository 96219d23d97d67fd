// Stand-in for Amazon In-App Purchasing v1 (PurchaseUpdatesResponse); see PurchasingManager.
package com.amazon.inapp.purchasing;

public class PurchaseUpdatesResponse {
}
