package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.AdEvent;

/**
 * A native-ad event: its status code and meta placement.
 */
public class NativeAdEvent extends AdEvent {

    public NativeAdEvent(int status, @NonNull String metaPlacement) {
        super(status, metaPlacement);
    }
}
