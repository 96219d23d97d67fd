/*
 * Dagger MembersInjector for MainActivity. It chains to the BaseInjectedActivity injector, so the
 * TapjoyManager and DjitTagManager fields are filled before this class assigns the push, ad and
 * deeplink managers. Each injectMembers call pulls a value from every provider, so scoping is
 * decided by the providers passed in. The create method is the static entry point and only wraps
 * the constructor.
 */
package com.belberio.bassboost.ui.activities;

import com.belberio.android.sdk.deeplink.DeeplinkManager;
import com.belberio.android.sdk.djitads.core.AdManager;
import com.belberio.android.sdk.utils.push.PushManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<BaseInjectedActivity> supertypeInjector;
  private final Provider<PushManager> mPushManagerProvider;
  private final Provider<AdManager> mAdManagerProvider;
  private final Provider<DeeplinkManager> mDeeplinkManagerProvider;

  public MainActivity_MembersInjector(
      MembersInjector<BaseInjectedActivity> supertypeInjector,
      Provider<PushManager> mPushManagerProvider,
      Provider<AdManager> mAdManagerProvider,
      Provider<DeeplinkManager> mDeeplinkManagerProvider) {
    // These null checks are Java assertions and do nothing unless assertions are enabled, so a
    // null provider would only show up later as a NullPointerException during injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPushManagerProvider != null;
    this.mPushManagerProvider = mPushManagerProvider;
    assert mAdManagerProvider != null;
    this.mAdManagerProvider = mAdManagerProvider;
    assert mDeeplinkManagerProvider != null;
    this.mDeeplinkManagerProvider = mDeeplinkManagerProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Throws before the base injector runs, so a null target is never partly injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields come first, then the subclass fields assigned below.
    supertypeInjector.injectMembers(instance);
    instance.mPushManager = mPushManagerProvider.get();
    instance.mAdManager = mAdManagerProvider.get();
    instance.mDeeplinkManager = mDeeplinkManagerProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<BaseInjectedActivity> supertypeInjector,
      Provider<PushManager> mPushManagerProvider,
      Provider<AdManager> mAdManagerProvider,
      Provider<DeeplinkManager> mDeeplinkManagerProvider) {
    return new MainActivity_MembersInjector(supertypeInjector, mPushManagerProvider, mAdManagerProvider, mDeeplinkManagerProvider);
  }
}
