package com.belberio.bassboost.audio.utils;

/** Hears headset and Bluetooth plug transitions from AudioInOutChangeReceiver. */
public interface AudioInOutListener {

	void onPlugged();

	void onUnplugged();
}
