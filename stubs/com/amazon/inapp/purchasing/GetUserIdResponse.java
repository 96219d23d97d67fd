// Stand-in for Amazon In-App Purchasing v1 (GetUserIdResponse); see PurchasingManager.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
}
