/*
 * Shared string keys for the stored action JSON and for the install broadcast, plus the install
 * action id and the expiry length.
 */
package com.belberio.sdk.libappli.actiontracker;

public class TrackerConstants
{
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, which fits in an int.
	 */
	public final static int EXPIRATION_TIME_APP_INSTALL = 24 * 60 * 60 * 1000; // 24H
	public final static String ACTION_BROADCAST_INSTALL = "com.belberio.sdk.libappli.action.BROADCAST_INSTALL";
	/**
	 * The action id AppInstallReceiver passes to findActionsInstallApp.
	 */
	public final static String ACTION_APP_INSTALL = "appInstall";

	// Serialization keys
	public final static String KEY_ACTIONS = "actions";
	public final static String KEY_CLASS_NAME = "className";
	public final static String KEY_ACTION = "action";
	public final static String KEY_EXPIRATION_TIME = "expirationTime";
	public final static String KEY_TARGET_PACKAGE_NAME = "targetPackageName";
	public final static String KEY_SPLASH_ID = "splashId";
	public final static String KEY_PUSH_ID = "pushId";

	// Broadcast
	public final static String KEY_BUNDLE = "bundle";
	public final static String KEY_PACKAGE_NAME = "packageName";
}
