package com.ralvalor.sdk.adskit.internal.event;

import app.ads.appopen.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;

/**
 * Internal communication mechanism.
 * Forwards ad events to the installed delegate.
 */
public class InternalEventBridge {

  /**
   * A single delegate receives all five event types.
   */
  public interface Delegate {

    void onAppOpenAdEvent(AppOpenAdEvent appOpenAdEvent);

    void onBannerEvent(BannerEvent bannerEvent);

    void onInterstitialEvent(InterstitialEvent event);

    void onNativeAdEvent(NativeAdEvent nativeAdEvent);

    void onRewardedVideoEvent(RewardedVideoEvent rewardedVideoEvent);
  }

  /**
   * Null until install is called; each install replaces it.
   */
  private static InternalEventBridge sInstance;

  private final Delegate delegate;

  private InternalEventBridge(Delegate delegate) {
    Precondition.checkNotNull(delegate);
    this.delegate = delegate;
  }

  /**
   * Every report method calls this first, so reporting before install throws IllegalStateException
   * rather than NullPointerException.
   */
  private static void ensureInternalBridgeInstalled() {
    if (sInstance != null) {
      return;
    }

    throw new IllegalStateException("No internal bridge found.");
  }

  /**
   * Install unique or replace delegate instance.
   *
   * @param delegate Receiver of the reported events.
   */
  public static void install(Delegate delegate) {
    Precondition.checkNotNull(delegate);

    // Events reported after this go only to the new delegate.
    InternalEventBridge.sInstance = new InternalEventBridge(delegate);
  }

  /**
   * Throws IllegalStateException if no bridge has been installed yet.
   */
  public static void reportAppOpenAdEvent(AppOpenAdEvent appOpenAdEvent) {
    ensureInternalBridgeInstalled();

    InternalEventBridge.sInstance.reportAppOpenAdEventInternal(appOpenAdEvent);
  }

  /**
   * Report the adapter internal event to delegate.
   */
  private void reportAppOpenAdEventInternal(AppOpenAdEvent appOpenAdEvent) {
    this.delegate.onAppOpenAdEvent(appOpenAdEvent);
  }

  /**
   * Utility method to report a banner event.
   */
  public static void reportBannerEvent(BannerEvent event) {
    ensureInternalBridgeInstalled();

    sInstance.reportBannerEventInternal(event);
  }

  /**
   * Report the adapter internal event to delegate.
   */
  private void reportBannerEventInternal(BannerEvent event) {
    delegate.onBannerEvent(event);
  }

  /**
   * Utility method to report an interstitial event.
   */
  public static void reportInterstitialEvent(InterstitialEvent event) {
    ensureInternalBridgeInstalled();

    sInstance.reportInterstitialEventInternal(event);
  }

  /**
   * Report the adapter internal event to delegate.
   */
  private void reportInterstitialEventInternal(InterstitialEvent event) {
    delegate.onInterstitialEvent(event);
  }

  /**
   * Throws IllegalStateException if no bridge has been installed yet.
   */
  public static void reportNativeAdEvent(NativeAdEvent nativeAdEvent) {
    ensureInternalBridgeInstalled();

    sInstance.reportNativeAdEventInternal(nativeAdEvent);
  }

  private void reportNativeAdEventInternal(NativeAdEvent nativeAdEvent) {
    delegate.onNativeAdEvent(nativeAdEvent);
  }

  /**
   * Utility method to report a rewarded video event.
   */
  public static void reportRewardedVideoEvent(RewardedVideoEvent event) {
    ensureInternalBridgeInstalled();

    sInstance.reportRewardedVideoEventInternal(event);
  }

  /**
   * Report the adapter internal event to delegate.
   */
  private void reportRewardedVideoEventInternal(RewardedVideoEvent event) {
    delegate.onRewardedVideoEvent(event);
  }
}
