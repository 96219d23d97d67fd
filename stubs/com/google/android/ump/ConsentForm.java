// Stand-in for Google UMP's ConsentForm.
package com.google.android.ump;

import android.app.Activity;

import androidx.annotation.Nullable;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError error);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
