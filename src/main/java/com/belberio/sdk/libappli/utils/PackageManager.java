package com.belberio.sdk.libappli.utils;

import android.content.Context;

/**
 * This shares its simple name with android.content.pm.PackageManager, hence the fully qualified
 * type below.
 */
public class PackageManager
{
	/**
	 * Check if the device has the specified application.
	 * @param context
	 * @param websiteUri the package name to look for
	 * @return true if the device has it, false otherwise.
     */
	public static boolean deviceHasPackage(final Context context, final String websiteUri)
	{
		boolean result = true;
		android.content.pm.PackageManager packageManager = context.getPackageManager();
		// Any exception, including the one for an absent package, is read as not installed.
		try {
		    packageManager.getPackageInfo(websiteUri, android.content.pm.PackageManager.GET_ACTIVITIES);
		} catch ( Exception exception ) {
			result = false;
		}
		
		return result;
	}
	
}
