/*
 * Dagger factory for DjitTagManager. get() takes the Application from its provider, calls
 * provideDjitTagManager on the module and rejects a null result; create builds the factory from a
 * module and a provider.
 */
package com.belberio.bassboost.tagmanager;

import android.app.Application;

import com.belberio.android.sdk.tagmanager.DjitTagManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DjitTagManagerModule_ProvideDjitTagManagerFactory implements Factory<DjitTagManager> {
	private final DjitTagManagerModule module;
	private final Provider<Application> utilsAppProvider;

	public DjitTagManagerModule_ProvideDjitTagManagerFactory(DjitTagManagerModule module, Provider<Application> utilsAppProvider) {
		// These checks run only when Java assertions are enabled.
		assert module != null;
		this.module = module;
		assert utilsAppProvider != null;
		this.utilsAppProvider = utilsAppProvider;
	}

	@Override
	public DjitTagManager get() {
		// Each get() asks the provider for the Application and calls the module again.
		DjitTagManager provided = module.provideDjitTagManager(utilsAppProvider.get());
		// A null from the module fails here instead of being injected.
		if (provided == null) {
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<DjitTagManager> create(DjitTagManagerModule module, Provider<Application> utilsAppProvider) {
		return new DjitTagManagerModule_ProvideDjitTagManagerFactory(module, utilsAppProvider);
	}
}
