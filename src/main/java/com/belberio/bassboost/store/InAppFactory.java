/*
 * Builds the app's in-app purchase catalog and converts between short in-app ids and full store
 * SKUs. createInApps reads each row of ApplicationInformationGeneral.IN_APPS_INFO as an id, a
 * string resource id and an integer, and resolves the string through the given Context.
 * generateSkuId and getInAppIdFromSku undo each other for ids that contain no dot.
 */
package com.belberio.bassboost.store;

import android.content.Context;

import com.belberio.bassboost.config.ApplicationInformationGeneral;

import java.util.HashMap;
import java.util.Map;

public class InAppFactory {

    public static Map<String, InApp> createInApps(Context context) {
        Map<String, InApp> inApps = new HashMap<>();
        for(Object[] inAppInfo : ApplicationInformationGeneral.IN_APPS_INFO) {
            String id = (String) inAppInfo[0];
            InApp inApp = new InApp(id, context.getString((Integer) inAppInfo[1]), (Integer) inAppInfo[2]);
            // A duplicate id in the table overwrites the earlier entry in the map.
            inApps.put(id, inApp);
        }
        return inApps;
    }

    public static String generateSkuId(String inAppId) {
        String skuId = "googleplay.com.djit.bassboostforandroidfree." + inAppId;
        return skuId;
    }

    public static String getInAppIdFromSku(String sku) {
        String inAppId = sku;
        // Only the text after the last dot is kept, so the SKU for 'fullversion' becomes
        // 'fullversion' again. A string with no dot comes back unchanged, so passing an id that is
        // already short gives the same id.
        if (inAppId.contains(".")) {
            inAppId = inAppId.substring(inAppId.lastIndexOf('.') + 1);
        }
        return inAppId;
    }
}
