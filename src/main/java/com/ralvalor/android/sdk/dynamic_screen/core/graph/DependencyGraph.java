package com.ralvalor.android.sdk.dynamic_screen.core.graph;

import android.content.Context;

import com.ralvalor.android.sdk.dynamic_screen.core.settings.Settings;

import java.util.function.Supplier;

import app.config4.FlowEventListener;
import app.sdk2.SolleVikSdk;
import dynamicconfig.sync.SynchronizationManager;
import navigation.layer.LayerNavigationApi;
import onboarding.OnBoardingManager;

/**
 * The legacy on-boarding screen's view of the SDK: each dependency is the SDK locator's
 * (SolleVikSdk) component, so SolleVikSdk.initialize must have run.
 */
public final class DependencyGraph {

    /** The screen name the legacy on-boarding screen reports, used as its default placement. */
    private static final Settings SETTINGS = new Settings("on_boarding");

    private DependencyGraph() {
    }

    public static OnBoardingManager getAppStorage() {
        return SolleVikSdk.Companion.getOnBoardingManager();
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    public static LayerNavigationApi getNavigator() {
        return SolleVikSdk.Companion.getLayerNavigationApi();
    }

    public static Supplier<SynchronizationManager> getDependenciesProvider() {
        return SolleVikSdk.Companion::getSynchronizationManager;
    }

    public static Context getAppContext() {
        return SolleVikSdk.getContext();
    }

    public static FlowEventListener getFlowTracker() {
        return SolleVikSdk.Companion.getFlowEventListener();
    }
}
