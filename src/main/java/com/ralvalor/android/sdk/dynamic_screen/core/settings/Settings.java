package com.ralvalor.android.sdk.dynamic_screen.core.settings;

/**
 * Settings of the legacy on-boarding screen: the flow (placement key) shown when none is given.
 */
public class Settings {

    private final String defaultFlowId;

    public Settings(String defaultFlowId) {
        this.defaultFlowId = defaultFlowId;
    }

    public String getDefaultFlowId() {
        return defaultFlowId;
    }
}
