/*
 * Dagger Factory that produces a PushManager by calling PushModule.providePushManager with the
 * Application from utilsAppProvider on each get(); create() only wraps the constructor.
 */
package com.belberio.bassboost.push;

import android.app.Application;

import com.belberio.android.sdk.utils.push.PushManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushModule_ProvidePushManagerFactory implements Factory<PushManager> {
  private final PushModule module;
  private final Provider<Application> utilsAppProvider;

  public PushModule_ProvidePushManagerFactory(
      PushModule module, Provider<Application> utilsAppProvider) {
    // These null checks run only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert utilsAppProvider != null;
    this.utilsAppProvider = utilsAppProvider;
  }

  @Override
  public PushManager get() {
    // A null from the module is rejected with NullPointerException because the provider method is
    // not declared @Nullable.
    PushManager provided = module.providePushManager(utilsAppProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PushManager> create(
      PushModule module, Provider<Application> utilsAppProvider) {
    return new PushModule_ProvidePushManagerFactory(module, utilsAppProvider);
  }
}
