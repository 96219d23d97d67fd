/*
 * Splash ad that links to a service. alreadyDone always returns false, so it is never treated as
 * done, and onAction has an empty body.
 */
package com.belberio.bassboost.ads;

import android.content.Context;

import java.util.Map;

public class AdSplashOpenService extends com.belberio.sdk.libappli.ads.data.AdSplashOpenService {

	public AdSplashOpenService(Map<String, Object> params) {
		super(params);
	}
	
	/*-------------------------------------------- AdSplashOpenService METHODS --------------------------------------------*/
	
	@Override
	protected boolean alreadyDone(Context context) {
		// Never considered done
		return false;
	}
	
	@Override
	public void onAction(Context context, String campaignName) {
		// Nothing to do
	}
}
