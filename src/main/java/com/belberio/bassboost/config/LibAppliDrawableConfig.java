/*
 * Points the library's drawable configuration at this app's own layouts, dialog style, strings and
 * support-address array, hides the tutorial action bar, and attaches local notification metadata;
 * staticInit builds it and runs init.
 */
package com.belberio.bassboost.config;

import com.belberio.bassboost.R;
import com.belberio.sdk.libappli.config.IDrawableConfig;

public class LibAppliDrawableConfig extends IDrawableConfig{
	
	public static LibAppliDrawableConfig staticInit() {
		LibAppliDrawableConfig config = new LibAppliDrawableConfig();
		config.init();
		return config;
	}
	
	@Override
	public void init() {
		// Parent defaults are set first, then overridden below.
		super.init();
		giftCardActivityLayout = R.layout.activity_gift_card;
		arraySupportMailAddresses = R.array.string_array_support_mail_address;
		ratingsLayout = R.layout.ratings_layout;
		ratingsTheme = R.style.CustomDialogTheme;
		settingsLayout = R.layout.fragment_settings;
		updateNotifierTitle = R.string.update_notifier_title;
		updateNotifierText = R.string.update_notifier_text;
		displayTutorialActionBar = false;
		localNotificationPushMetaData = new LocalNotificationPushMetaData();
	}
}
