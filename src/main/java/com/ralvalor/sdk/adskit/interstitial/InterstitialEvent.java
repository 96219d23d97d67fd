package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.AdEvent;

/**
 * An interstitial event: its status code and the meta placement it is about.
 */
public abstract class InterstitialEvent extends AdEvent {

    protected InterstitialEvent(int status, @NonNull String metaPlacement) {
        super(status, metaPlacement);
    }
}
