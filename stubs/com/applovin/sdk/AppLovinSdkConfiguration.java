// Stand-in for AppLovin's AppLovinSdkConfiguration, handed to the initialisation listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) { this.mediationProvider = mediationProvider; }

    public String getMediationProvider() { return mediationProvider; }
}
