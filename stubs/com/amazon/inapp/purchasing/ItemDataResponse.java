// Stand-in for Amazon In-App Purchasing v1 (ItemDataResponse); see PurchasingManager.
package com.amazon.inapp.purchasing;

import java.util.Map;

public class ItemDataResponse {
    private final String requestId;
    private final Map<String, Item> itemData;

    public ItemDataResponse(String requestId, Map<String, Item> itemData) {
        this.requestId = requestId;
        this.itemData = itemData;
    }

    public String getRequestId() { return requestId; }
    public Map<String, Item> getItemData() { return itemData; }
}
