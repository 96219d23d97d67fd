/*
 * Subclass of the library's AdSplashOpenUrl whose alreadyDone always returns false, so the ad is
 * never treated as done.
 */
package com.belberio.bassboost.ads;

import android.content.Context;

import java.util.Map;

public class AdSplashOpenUrl extends com.belberio.sdk.libappli.ads.data.AdSplashOpenUrl {

	
	public AdSplashOpenUrl(Map<String, Object> params) {
		super(params);
	}
	
	/*-------------------------------------------- AdSplashOpenUrl METHODS --------------------------------------------*/
	
	@Override
	protected boolean alreadyDone(Context context) {
		// Never considered done
		return false;
	}
}
