/*
 * Extends the ads manager so that each successful display and each splash click first runs the
 * base handling. Each then logs a stats event with the action name, the ad id and the inherited
 * pushId.
 */
package com.belberio.bassboost.ads;

import android.content.Context;

import com.belberio.bassboost.parse.StatsParseFactory;
import com.belberio.sdk.libappli.ads.AdsManager;
import com.belberio.sdk.libappli.ads.data.Ad;
import com.belberio.sdk.libappli.stats.StatsManager;

public class BassboostAdsManager extends AdsManager {

	@Override
	public void onDisplaySucceeded(Ad ad) {
		super.onDisplaySucceeded(ad);

		// Uses the same logEvent arguments as the click handler below, except for the action
		// string.
		StatsManager.getInstance().logEvent(0, 0,
				StatsParseFactory.createExtendedParams("EventId", "display",
						ad.getId(), pushId));
	}

	@Override
	public void onSplashClick(Ad ad, Context context) {
		super.onSplashClick(ad, context);

		StatsManager.getInstance().logEvent(0, 0,
				StatsParseFactory.createExtendedParams("EventId", "click",
						ad.getId(), pushId));
	}
}
