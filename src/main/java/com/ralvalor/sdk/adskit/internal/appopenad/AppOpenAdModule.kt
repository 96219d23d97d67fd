/*
 * Keeps a single process-wide app open ad controller in a companion field: init builds it once
 * from the wrapper and optional config, and provideAppOpenAdManager hands it out, so init must run
 * first.
 */
package com.ralvalor.sdk.adskit.internal.appopenad

import ads.AppOpenAdController
import ads.AppOpenAdManager
import app.ads.appopen.AppOpenAdConfig
import androidx.annotation.Keep
import com.ralvalor.sdk.adskit.AdsKitWrapper

/**
 * Holds the app open ad manager. It is created once by [init]; later calls are ignored.
 */
@Keep
internal class AppOpenAdModule {
    internal companion object {
        @JvmStatic
        fun init(appOpenAdManagerWrapper: AdsKitWrapper.AppOpenAdManagerWrapper, appOpenAdConfig: AppOpenAdConfig?) {
            if (appOpenAdManager != null) {
                return
            }

            appOpenAdManager = AppOpenAdManager(appOpenAdConfig, appOpenAdManagerWrapper)
        }

        @JvmStatic
        fun provideAppOpenAdManager(): AppOpenAdController {
            // Throws IllegalStateException if init has not run yet.
            return appOpenAdManager ?: error("Must call init before calling this method")
        }

        private var appOpenAdManager: AppOpenAdController? = null
    }
}
