package app.discount;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.billingkit.b_2;

/**
 * Holds one process-wide billing manager that must be set before DiscountManager is first created.
 */
public final class BillingManagerHolder {
    private static b_2 billingManager;

    @NonNull
    public static b_2 getBillingManager() {
        if (billingManager == null) {
            throw new IllegalStateException("Initialize BillingModule before access its BillingManager");
        }

        return billingManager;
    }

    public static void setBillingManager(b_2 billing) {
        // Only the first manager is kept; later calls are ignored, so the holder cannot be
        // re-pointed.
        if (billingManager == null) {
            billingManager = billing;
        }
    }
}
