/*
 * Passes purchase and event tracking to the Tapjoy SDK for subclasses, which supply their own
 * Event and Category types. Each trackEvent overload throws IllegalArgumentException on a null
 * event or category and hands their toString() values to Tapjoy.
 */
package com.belberio.android.sdk.core;

import com.tapjoy.Tapjoy;

import java.util.Map;

/**
 * Base class that dispatches events to Tapjoy.
 */

public abstract class AbsTapjoyLogger {

    /**
     * Marker type whose toString() value becomes the event name sent to Tapjoy, so implementations
     * must give it a meaningful toString().
     */
    protected interface Event {
    }

    protected interface Category {

    }

    /**
     * All four purchase values pass straight through, with no null checks.
     */
    protected void trackPurchase(String skuDetails, String purchaseData, String dataSignature,
                                 String campaignID) {
        Tapjoy.trackPurchase(skuDetails, purchaseData, dataSignature, campaignID);
    }

    protected void trackEvent(Event eventId) {
        if (eventId == null) {
            throw new IllegalArgumentException("eventId can't be null");
        }
        Tapjoy.trackEvent(eventId.toString());
    }

    protected void trackEvent(Category categoryId, Event eventId, String label, String param) {
        if (categoryId == null) {
            throw new IllegalArgumentException("categoryId can't be null");
        }

        if (eventId == null) {
            throw new IllegalArgumentException("eventId can't be null");
        }

        // Label and param are not checked and reach Tapjoy as given, nulls included.
        Tapjoy.trackEvent(categoryId.toString(), eventId.toString(), label, param);
    }

    protected void trackEvent(Category categoryId, Event eventId, String label, String param,
                              Map customKeys) {
        if (categoryId == null) {
            throw new IllegalArgumentException("categoryId can't be null");
        }

        if (eventId == null) {
            throw new IllegalArgumentException("eventId can't be null");
        }

        // Same as the four-argument overload, plus the raw customKeys map passed through
        // unchanged.
        Tapjoy.trackEvent(categoryId.toString(), eventId.toString(), label, param, customKeys);
    }

}
