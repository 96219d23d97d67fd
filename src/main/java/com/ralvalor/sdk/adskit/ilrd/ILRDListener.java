package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;

/**
 * Hears the impression-level revenue of every paid ad.
 */
public interface ILRDListener {
    void onImpressionData(@NonNull ILRDEventImpressionData impressionData);
}
