// Stand-in for the Nokia Store in-app billing helper, which no registry serves: it answers like the
// Google Play helper stand-in (setup succeeds, nothing owned, purchases end unpaid).
package com.belberio.sdk.libappli.store.inapp.billing.nokia;

import android.content.Context;

import com.android.vending.billing.util.IabHelper;

public class IabNokiaHelper extends IabHelper {
    public IabNokiaHelper(Context context, String base64PublicKey) {
        super(context, base64PublicKey);
    }
}
