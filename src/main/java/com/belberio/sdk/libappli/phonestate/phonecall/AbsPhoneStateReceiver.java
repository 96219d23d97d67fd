package com.belberio.sdk.libappli.phonestate.phonecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Just extends this class an implement its methods.
 * Each received broadcast registers a listener on the phone call state in place of the previous
 * one.
 */
public abstract class AbsPhoneStateReceiver extends BroadcastReceiver {

    /**
     * The one listener registered so far; a new broadcast unregisters it.
     */
    private static PhoneStateListener phoneListener;

    /**
     * Each broadcast creates and registers its own listener and unregisters the previous one, so
     * the abstract callbacks run once per call state change.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (phoneListener != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneListener = new PhoneCallListener();
        // With LISTEN_CALL_STATE, onCallStateChanged is called with the current state at
        // registration and then on each later change.
        tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * The phone call state is "IDLE".
     */
    protected abstract void onCallIdle();

    /**
     * The phone call state is "OFFHOOK".
     */
    protected abstract void onCallOffhook();

    /**
     * The phone call state is "RINGING".
     */
    protected abstract void onCallRinging();

    /**
     * Inner class so its callbacks reach the enclosing receiver's abstract methods. Unknown states
     * fall through to the default case and are ignored.
     */
    private class PhoneCallListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    onCallIdle();

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    onCallOffhook();

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    onCallRinging();

                    break;
                default:
                    break;
            }
        }
    }
}
