/*
 * Dagger MembersInjector for BaseInjectedActivity. It first lets the AppCompatActivity injector
 * fill inherited members, then assigns mTapjoyManager and mDjitTagManager from their providers.
 * Those fields are package-private, so this class, in the same package, writes them directly. It
 * keeps no state beyond the three collaborators fixed at construction.
 */
package com.belberio.bassboost.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.belberio.android.sdk.core.TapjoyManager;
import com.belberio.android.sdk.tagmanager.DjitTagManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseInjectedActivity_MembersInjector implements MembersInjector<BaseInjectedActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<TapjoyManager> mTapjoyManagerProvider;
  private final Provider<DjitTagManager> mDjitTagManagerProvider;

  public BaseInjectedActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<TapjoyManager> mTapjoyManagerProvider,
      Provider<DjitTagManager> mDjitTagManagerProvider) {
    // These are Java assertions, so they only run when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mTapjoyManagerProvider != null;
    this.mTapjoyManagerProvider = mTapjoyManagerProvider;
    assert mDjitTagManagerProvider != null;
    this.mDjitTagManagerProvider = mDjitTagManagerProvider;
  }

  @Override
  public void injectMembers(BaseInjectedActivity instance) {
    // Rejects a null target before any injector or provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each provider's get() is called on every injection, so whether the same TapjoyManager comes
    // back depends on that provider's scope.
    instance.mTapjoyManager = mTapjoyManagerProvider.get();
    instance.mDjitTagManager = mDjitTagManagerProvider.get();
  }

  public static MembersInjector<BaseInjectedActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<TapjoyManager> mTapjoyManagerProvider,
      Provider<DjitTagManager> mDjitTagManagerProvider) {
    return new BaseInjectedActivity_MembersInjector(supertypeInjector, mTapjoyManagerProvider, mDjitTagManagerProvider);
  }
}
