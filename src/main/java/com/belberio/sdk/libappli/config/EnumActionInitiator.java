/*
 * Sources that can start a session; SessionInformation defaults to user.
 */
package com.belberio.sdk.libappli.config;

public enum EnumActionInitiator {
	user,
    automatic,
	pushNotification,
    localNotificationReactivation,
    localNotificationCohorte
}
