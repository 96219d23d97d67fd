// Stand-in for AppLovin's AppLovinSdkSettings: the user identifier and mute flag.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private String userIdentifier;
    private boolean muted;

    public String getUserIdentifier() { return userIdentifier; }

    public void setUserIdentifier(String userIdentifier) { this.userIdentifier = userIdentifier; }

    public boolean isMuted() { return muted; }

    public void setMuted(boolean muted) { this.muted = muted; }
}
