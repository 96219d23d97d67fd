/*
 * Dagger module that supplies one DjitTagManager, built from the Application with the container
 * id, the default container in R.raw and an ImplContainerHolder that reads typed values.
 */
package com.belberio.bassboost.tagmanager;

import android.app.Application;

import com.belberio.android.sdk.tagmanager.DjitTagManager;
import com.belberio.bassboost.R;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class DjitTagManagerModule {

    private static final String CONTAINER_ID = "GTM-XXXXXXX";

    @Provides
    @Singleton
    DjitTagManager provideDjitTagManager(Application utilsApp){
        return new DjitTagManager.Builder()
                .with(utilsApp)
                .setContainerId(CONTAINER_ID)
                .setRawDefaultContainer(R.raw.default_container)
                .setContainerHolder(new ImplContainerHolder())
                .build();
    }
}
