package com.ralvalor.sdk.adskit.banner;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.AdEvent;

/**
 * A banner event: its status code and meta placement.
 */
public class BannerEvent extends AdEvent {

    public BannerEvent(int status, @NonNull String metaPlacement) {
        super(status, metaPlacement);
    }
}
