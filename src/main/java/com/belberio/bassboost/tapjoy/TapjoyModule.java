/*
 * Supplies the app-wide TapjoyManager through Dagger. The provider method builds one with the
 * application, debug off, the sender id and the free SDK key. It then registers a listener so that
 * each successful connection notifies the injected AdManager for the Tapjoy placement. The
 * AdManager is kept in a field because the listener reads that field later, after the provider
 * method has returned.
 */
package com.belberio.bassboost.tapjoy;

import android.app.Application;

import com.belberio.android.sdk.core.TapjoyManager;
import com.belberio.android.sdk.djitads.core.AdManager;
import com.belberio.android.sdk.djitads.tapjoy.TapjoyPlacement;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class TapjoyModule {

    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String TAPJOY_SDK_KEY_FREE = "YOUR_TAPJOY_SDK_KEY_FREE";
    private static final String TAPJOY_SDK_KEY_PRO = "YOUR_TAPJOY_SDK_KEY_PRO";

    private AdManager mAdManager;

    @Provides
    @Singleton
    TapjoyManager provideTapjoyManager(Application karaokyApp, AdManager adManager) {

        mAdManager = adManager;

        TapjoyManager.Builder builder = new TapjoyManager.Builder()
                .with(karaokyApp)
                .setDebug(false)
                .setGCMSenderId(GCM_SENDER_ID);

        builder.setTapjoySDKKey(TAPJOY_SDK_KEY_FREE);

        TapjoyManager tapjoyManager = builder.build();

        // listen to connect requests
        tapjoyManager.addTapjoyManagerListener(new TapjoyManager.TapjoyManagerListener() {
            @Override
            public void onConnectSuccess() {
                // send notification to ads placement
                mAdManager.onAdMediationConnection(TapjoyPlacement.ID);
            }
        });

        return tapjoyManager;
    }
}
