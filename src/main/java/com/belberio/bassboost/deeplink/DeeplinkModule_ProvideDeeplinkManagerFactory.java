/*
 * Dagger Factory that produces a DeeplinkManager by calling DeeplinkModule.provideDeeplinkManager
 * with the Application taken from its provider on each get(). create() is a static shortcut for
 * the constructor.
 */
package com.belberio.bassboost.deeplink;

import android.app.Application;

import com.belberio.android.sdk.deeplink.DeeplinkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeeplinkModule_ProvideDeeplinkManagerFactory
    implements Factory<DeeplinkManager> {
  private final DeeplinkModule module;
  private final Provider<Application> bassboostAppProvider;

  public DeeplinkModule_ProvideDeeplinkManagerFactory(
      DeeplinkModule module, Provider<Application> bassboostAppProvider) {
    // These null checks run only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert bassboostAppProvider != null;
    this.bassboostAppProvider = bassboostAppProvider;
  }

  @Override
  public DeeplinkManager get() {
    DeeplinkManager provided = module.provideDeeplinkManager(bassboostAppProvider.get());
    // The provider method is not marked @Nullable, so a null result becomes an immediate
    // NullPointerException rather than reaching the injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DeeplinkManager> create(
      DeeplinkModule module, Provider<Application> bassboostAppProvider) {
    return new DeeplinkModule_ProvideDeeplinkManagerFactory(module, bassboostAppProvider);
  }
}
