// Stand-in for the In-app Billing v3 sample helper's IabException (see IabHelper).
package com.android.vending.billing.util;

public class IabException extends Exception {
    public IabException(IabResult result) {
        super(result.getMessage());
    }
}
