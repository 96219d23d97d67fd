/*
 * Follows wired headset and Bluetooth connection changes from system broadcasts and tells one
 * listener when audio output is plugged or unplugged. getInstance hands out one shared object, so
 * the registered receiver and the callers of isWiredPlugged or isBluetoothConnected see the same
 * flags. Wired events notify only when the state changes, and are withheld while the AppSettings
 * value under its current key is true. A Bluetooth connect notifies on every broadcast, but a
 * disconnect notifies only after a recorded connect.
 */
package com.belberio.bassboost.audio.utils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belberio.bassboost.config.AppSettings;
import com.belberio.bassboost.utils.Logger;

public class AudioInOutChangeReceiver extends BroadcastReceiver {

	private static AudioInOutChangeReceiver instance = null;

	public static AudioInOutChangeReceiver getInstance() {
		if (instance == null)
			instance = new AudioInOutChangeReceiver();

		return instance;
	}

	private boolean wiredPlugged = false;
	private boolean bluetoothConnected = false;

	public boolean isBluetoothConnected() {
		return bluetoothConnected;
	}

	public boolean isWiredPlugged() {
		return wiredPlugged;
	}

	private AudioInOutListener listener = null;

	public void clearListener() {
		listener = null;
	}

	public void setListener(AudioInOutListener _listener) {
		listener = _listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.log("AudioInOutReceiver", "action is " + action);

		if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			// A state extra of 0 means unplugged; any other value is treated as plugged.
			int state = intent.getExtras().getInt("state");
			if (state == 0) {
				Logger.log("AudioInOutReceiver", "Wired unplugged");
				if (wiredPlugged && !AppSettings.getInstance().getValues().get(AppSettings.getInstance().getKey())) {
					if (listener != null)
						listener.onUnplugged();
				}
				// The flag is updated even when the listener was skipped, so the next event
				// compares against the real state.
				wiredPlugged = false;
			} else {
				Logger.log("AudioInOutReceiver", "Wired plugged");
				if (!wiredPlugged && !AppSettings.getInstance().getValues().get(AppSettings.getInstance().getKey())) {
					if (listener != null)
						listener.onPlugged();
				}
				wiredPlugged = true;
			}
		}

		if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			Logger.log("AudioInOutReceiver", "Received: Bluetooth Connected");
			bluetoothConnected = true;

			if (listener != null)
				listener.onPlugged();
		}

		if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED) || action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
			Logger.log("AudioInOutReceiver", "Received: Bluetooth Disconnected");
			// Both the disconnect-requested and disconnected broadcasts reach here; this check
			// lets only the first of them after a connect call onUnplugged.
			if (bluetoothConnected) {
				if (listener != null)
					listener.onUnplugged();
			}
			bluetoothConnected = false;
		}
	}

}
