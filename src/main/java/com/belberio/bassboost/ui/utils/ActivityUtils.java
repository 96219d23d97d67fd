/*
 * Opens StoreActivity with the extras it reads and logs each opening as a stats event keyed by the
 * caller's type string. The type string also selects the source id passed to the store, through a
 * fixed mapping.
 */
package com.belberio.bassboost.ui.utils;

import android.content.Context;
import android.content.Intent;

import com.belberio.bassboost.parse.StatsParseFactory;
import com.belberio.bassboost.ui.store.StoreActivity;
import com.belberio.sdk.libappli.stats.StatsManager;

public class ActivityUtils
{
    /**
     * Shorter form for callers running inside an activity, so no new-task flag is added.
     */
    public static void launchStoreActivity(final Context context,
            final String pushId,
            final String splashId,
            final boolean hasToPurchaseDirectly,
            final String inappIdToPurchase,
            final String type)
    {
        launchStoreActivity(context, pushId, splashId, hasToPurchaseDirectly,
                inappIdToPurchase, type, false);
    }

    public static void launchStoreActivity(final Context context,
            final String pushId,
            final String splashId,
            final boolean hasToPurchaseDirectly,
            final String inappIdToPurchase,
            final String type,
            final boolean isLaunchOutsideActivity)
    {
        final Intent i = new Intent(context, StoreActivity.class);

        // The purchase extras are added only when there is a product id. A direct-purchase flag
        // without an id is dropped, and the store then shows its default product.
        if (inappIdToPurchase != null)
        {
            i.putExtra(StoreActivity.KEY_HAS_TO_PURCHASE_DIRECTLY,
                    hasToPurchaseDirectly);
            i.putExtra(StoreActivity.KEY_IN_APP_ID_TO_PURCHASE,
                    inappIdToPurchase);
        }
        i.putExtra(StoreActivity.KEY_PUSH_ID, pushId);
        i.putExtra(StoreActivity.KEY_SPLASH_ID, splashId);
        // Type strings outside the mapping give a null source id.
        i.putExtra(StoreActivity.KEY_SOURCE_ID,
                getSourceIdFromOpenStoreId(type));
        
        // Needed when the context is not an activity, as with the widget's broadcast receiver,
        // because starting an activity from such a context requires a new task.
        if (isLaunchOutsideActivity)
        {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);

        // The event is logged after the start request, with the type string as its EventId
        // parameter.
        StatsManager
                .getInstance()
                .logEvent(
                        0,
                        2,
                        StatsParseFactory.createBaseParams(
                                "EventId", type));
    }

    /**
     * Maps an open-store type to a short source label, for example "storeOpenPushDist" to "push";
     * any other value returns null. The argument must not be null, because a switch on a null
     * String throws NullPointerException.
     */
    private static String getSourceIdFromOpenStoreId(final String openStoreId)
    {
        String sourceId = null;

        switch (openStoreId)
        {
            case "storeOpenClickLockedEffect":
                sourceId = "lockedEffect";
                break;
            case "storeOpenPushDist":
                sourceId = "push";
                break;
            case "storeOpenClickBanner":
                sourceId = "banner";
                break;
            case "storeOpenClickLeftMenu":
                sourceId = "leftMenu";
                break;
            case "storeOpenSplash":
                sourceId = "splash";
                break;
            default:
                break;
        }

        return sourceId;
    }
}
