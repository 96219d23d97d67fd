/*
 * Holds one process-wide billing instance: setBillingManager keeps only the first value it
 * receives and ignores later calls, and getBillingManager throws IllegalStateException until one
 * is set.
 */
package app.discount;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.billingkit.BillingKit;

public final class BillingManagerHolder {
    private static BillingKit billingManager;

    @NonNull
    public static BillingKit getBillingManager() {
        if (billingManager == null) {
            throw new IllegalStateException("Initialize BillingModule before access its BillingManager");
        }

        return billingManager;
    }

    public static void setBillingManager(BillingKit billing) {
        if (billingManager == null) {
            billingManager = billing;
        }
    }
}
