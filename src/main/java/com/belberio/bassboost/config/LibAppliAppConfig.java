/*
 * Supplies the application-level settings that the IAppConfig base class exposes: app name and
 * version, store and rating URLs, the activity a local notification opens, service keys, and the
 * classes used for ads and push handling. Callers normally go through staticInit, which builds the
 * object and runs init so the fields are filled before use. The context given to the constructor
 * is kept only so init can build the OnTrackAction.
 */
package com.belberio.bassboost.config;

import android.content.Context;

import com.belberio.bassboost.ads.AdSplashOpenService;
import com.belberio.bassboost.ads.AdSplashOpenStore;
import com.belberio.bassboost.ads.AdSplashOpenUrl;
import com.belberio.bassboost.ads.BassboostAdsManager;
import com.belberio.bassboost.parse.OnTrackAction;
import com.belberio.bassboost.push.PushActivity;
import com.belberio.bassboost.push.PushInstallApp;
import com.belberio.bassboost.push.PushMessage;
import com.belberio.bassboost.push.PushOpenService;
import com.belberio.bassboost.push.PushOpenStore;
import com.belberio.bassboost.push.PushOpenUrl;
import com.belberio.sdk.libappli.ads.data.AdSplashInstallApp;
import com.belberio.sdk.libappli.config.IAppConfig;

public class LibAppliAppConfig extends IAppConfig{
	private Context context = null;
	
	public LibAppliAppConfig (Context context) {
		this.context = context;
	}
	
	/**
	 * Builds and fills a config in one call; the bare constructor alone leaves every field this
	 * class sets untouched until init runs.
	 */
	public static LibAppliAppConfig staticInit(Context context) {
		LibAppliAppConfig config = new LibAppliAppConfig(context);
		config.init();
		return config;
	}

	@Override
	public void init() {
		// Base init runs first so the assignments below override whatever it sets.
		super.init();
		appName = "bassboost for Android";
		appVersion = "2.2";
		packageName = "com.belberio.bassboostforandroidfree";
		urlRatings = "market://details?id=";
		appPlatform = 0;
		// The package of the launch activity that a local notification opens (package + class).
		packageNameNotification = "com.belberio.bassboost";
		classNameNotification = ".MainActivity";
		// Parse application IDs
		parseId = "YOUR_PARSE_APPLICATION_ID";
		parseClientKey = "YOUR_PARSE_CLIENT_KEY";
		// Advertising classes (Store, Store Independant, Url, SplashAdInstallApp)
		adsManagerClass = BassboostAdsManager.class;
		adsClasses = new Class[] {AdSplashOpenStore.class, AdSplashOpenService.class, AdSplashOpenUrl.class, AdSplashInstallApp.class};
		// Created here because it needs the context stored by the constructor; install events from
		// splash ads and pushes are reported through it.
		onTrackAction = new OnTrackAction(context);
		urlStoreInstallApp = "https://play.google.com/store/apps/details?id=";
		// Push classes (Message, PushInstallApp, Store Independant, Store, Url)
		pushClasses = new Class[] {PushMessage.class, PushInstallApp.class, PushOpenService.class, PushOpenStore.class, PushOpenUrl.class};
		pushClassActivity = PushActivity.class;
		// The google play license key of the application
		googlePlayLicensekey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";		
	}
	
}
