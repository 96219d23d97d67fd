/*
 * Dagger module that supplies a singleton DeeplinkManager, built with the URI pattern matcher that
 * DeeplinkHandlersFactory creates from the application.
 */
package com.belberio.bassboost.deeplink;

import android.app.Application;

import com.belberio.android.sdk.deeplink.DeeplinkManager;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module for deeplink inject
 */
@dagger.Module
public class DeeplinkModule {

    @Provides
    @Singleton
    DeeplinkManager provideDeeplinkManager(Application bassboostApp) {
        return new DeeplinkManager.Builder()
                .setUriPatternMatcher(DeeplinkHandlersFactory.createUriPatternMatcher(bassboostApp))
                .build();
    }
}
