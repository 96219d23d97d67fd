/*
 * A phone state listener whose call state callback is empty, so every call state change it
 * receives is dropped.
 */
package com.belberio.sdk.libappli.phonestate.phonecall;

import android.telephony.PhoneStateListener;

/**
 * {@link android.telephony.PhoneStateListener} ignoring call state changes.
 */
public class PhoneCallStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
    }
}
