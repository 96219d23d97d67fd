/*
 * Holds the MoPub SDK version reported with an ILRD event and includes it in the toString output.
 */
package com.ralvalor.sdk.adskit.ilrd;

public class ILRDEvent {

    private String mopubSdkVersion;

    public ILRDEvent(final String mopubSdkVersion) {
        this.mopubSdkVersion = mopubSdkVersion;
    }

    public String getMopubSdkVersion() {
        return mopubSdkVersion;
    }

    @Override
    public String toString() {
        return "ILRDEvent: { " +
                "mopubSdkVersion: " + getMopubSdkVersion() +
                " }";
    }
}
