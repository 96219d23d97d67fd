package com.belberio.sdk.libappli.phonestate.phonecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Just extends this class an implement its methods.
 * Each received broadcast registers a listener on the phone call state.
 */
public abstract class AbsPhoneStateReceiver extends BroadcastReceiver {

    /**
     * Each broadcast creates and registers its own listener, so the abstract callbacks can run
     * once per listener registered so far.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        PhoneCallListener phoneListener = new PhoneCallListener();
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
