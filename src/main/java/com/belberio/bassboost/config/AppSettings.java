package com.belberio.bassboost.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Run-time switches of the app. Under its key, true silences the wired headset events
 * (AudioInOutChangeReceiver); it is false by default.
 */
public class AppSettings {

	private static final String KEY_IGNORE_WIRED_PLUG = "ignoreWiredPlug";

	private static AppSettings instance = null;

	private final Map<String, Boolean> values = new HashMap<>();

	private AppSettings() {
		values.put(KEY_IGNORE_WIRED_PLUG, false);
	}

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public Map<String, Boolean> getValues() {
		return values;
	}

	public String getKey() {
		return KEY_IGNORE_WIRED_PLUG;
	}
}
