/*
 * This Dagger Factory builds the TapjoyManager by calling TapjoyModule.provideTapjoyManager with
 * the Application and AdManager that its providers return on each get() call. Any caching for the
 * singleton scope happens outside this class, which holds only the module and the two providers.
 */
package com.belberio.bassboost.tapjoy;

import android.app.Application;

import com.belberio.android.sdk.core.TapjoyManager;
import com.belberio.android.sdk.djitads.core.AdManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TapjoyModule_ProvideTapjoyManagerFactory implements Factory<TapjoyManager> {
  private final TapjoyModule module;
  private final Provider<Application> karaokyAppProvider;
  private final Provider<AdManager> adManagerProvider;

  public TapjoyModule_ProvideTapjoyManagerFactory(
      TapjoyModule module,
      Provider<Application> karaokyAppProvider,
      Provider<AdManager> adManagerProvider) {
    // These checks are Java assertions, so with assertions off a null argument is stored and fails
    // only when get() runs.
    assert module != null;
    this.module = module;
    assert karaokyAppProvider != null;
    this.karaokyAppProvider = karaokyAppProvider;
    assert adManagerProvider != null;
    this.adManagerProvider = adManagerProvider;
  }

  @Override
  public TapjoyManager get() {
    TapjoyManager provided = module.provideTapjoyManager(karaokyAppProvider.get(), adManagerProvider.get());
    // A null from the module becomes an immediate NullPointerException instead of being handed on
    // to injection targets.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * This static entry point passes the same three arguments straight to the constructor and
   * returns the result typed as Factory<TapjoyManager>.
   */
  public static Factory<TapjoyManager> create(
      TapjoyModule module,
      Provider<Application> karaokyAppProvider,
      Provider<AdManager> adManagerProvider) {
    return new TapjoyModule_ProvideTapjoyManagerFactory(module, karaokyAppProvider, adManagerProvider);
  }
}
