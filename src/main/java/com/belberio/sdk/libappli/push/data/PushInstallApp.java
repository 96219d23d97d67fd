package com.belberio.sdk.libappli.push.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.belberio.sdk.libappli.actiontracker.TrackerActionManager;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationPush;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Push for desired application installation. In case that another application is 
 * already installed in the smartphone.
 *
 */
public class PushInstallApp extends PushOpenUrl
{
	/**
	 * "p" is required; without it the push is invalid.
	 */
	private static final String KEY_PACKAGE = "p";
	
	/** Package name of the app which you want to alert the installation. */
	protected String packageName = null;
	
	/**
	 * Constructor
	 * @param data JSON data that comes from the notification
	 */
	public PushInstallApp(JSONObject data)
	{
		super(data);
		
		if (!isInvalid)
		{
			try 
			{
				packageName = data.getString(KEY_PACKAGE);
				
				// When no "u" url was sent, PushOpenUrl leaves url null, and a store url is built
				// from the configured prefix plus the package. Prefix "P" and package "a.b" give
				// "Pa.b".
				if (url == null)
				{
					// Get the link url
					IAppConfig appConfig = (IAppConfig)Config.getInstance().getConfig("libappli.IConfig");
					url = appConfig.getUrlStoreInstallApp() + packageName;
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				isInvalid = true;
			}
		}
	}
	
	@Override
	protected boolean alreadyDone(Context context)
	{
		// Reports true only when the package is not this app and the package manager finds it. A
		// push about the current app always reports not done.
		boolean alreadyInstalled = false;
		
		// Get config to get the application package : we don't want to put a install app message
		// when it's the current app
		IAppConfig appConfig = (IAppConfig)Config.getInstance().getConfig("libappli.IConfig");
		
		if (packageName.equals(appConfig.getPackageName()) == false)
		{
		
			// Get the application package manager to check if it's installed
			PackageManager packageManager = context.getPackageManager();
		
			// Get package info about the current package name
			try 
			{
				// Throws when the package is not installed; the catch then leaves alreadyInstalled
				// false.
				packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				
				alreadyInstalled = true;
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return alreadyInstalled;
	}
	
	@Override
	protected void onDoAction(Context context)
	{
		// Initialize install app tracker
		TrackerActionManager.getInstance().findActionsInstallApp("appInstall", packageName);
		// The tracker entry gets a time one day after the click (now + 86,400,000 ms), the target
		// package and this push id.
		TrackerActionInstallationPush trackerActionInstall = new TrackerActionInstallationPush(
				"appInstall", System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS, packageName, id);
		TrackerActionManager.getInstance().addAction(trackerActionInstall);
		
		// The tracker entry is added before the url is opened.
		super.onDoAction(context);
	}
}
