package com.belberio.sdk.libappli.cohorte.localnotification;

import java.util.HashMap;

/**
 * What a tap on a local notification does: the activity to open (a class name appended to the
 * notification package; null keeps the configured one) and the extras it receives.
 */
public class LocalNotificationAction {
	private String activity;
	private HashMap<String, String> extras;

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public HashMap<String, String> getExtras() {
		return extras;
	}

	public void setExtras(HashMap<String, String> extras) {
		this.extras = extras;
	}
}
