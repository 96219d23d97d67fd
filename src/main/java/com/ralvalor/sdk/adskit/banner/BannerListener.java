/*
 * Callback for banner events, with the event annotated non-null.
 */
package com.ralvalor.sdk.adskit.banner;

import androidx.annotation.NonNull;

public interface BannerListener {
    void onBannerEventReceived(@NonNull BannerEvent event);
}
