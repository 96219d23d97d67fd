/*
 * Implements NativeAdManager with methods that ignore listeners and events and never throw.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

/**
 * Fake manager that does nothing and returns a dummy mediation placement.
 */
@Keep
public class NativeAdManagerNoOp implements NativeAdManager {

  @Override
  public void addNativeAdListener(NativeAdListener listener) {
    // No-op
  }

  @NonNull
  @Override
  public String getMediationPlacement(String metaPlacement) {
    // For home this returns a-dummy-mediation-placement-home; a null argument yields the text null
    // appended to the prefix.
    return "a-dummy-mediation-placement-" + metaPlacement;
  }

  @Override
  public void notifyNativeAdListeners(NativeAdEvent event) {
    // No-op
  }

  @Override
  public void removeNativeAdListener(NativeAdListener listener) {
    // No-op
  }
}
