/*
 * Splash ad that points at a store item. It counts as done once that item is unlocked as a product
 * or bought as an in-app. Its action opens the store activity for the item.
 */
package com.belberio.bassboost.ads;

import android.content.Context;

import com.belberio.bassboost.store.InAppsManager;
import com.belberio.bassboost.store.ProductsManager;
import com.belberio.bassboost.ui.utils.ActivityUtils;

import java.util.Map;

public class AdSplashOpenStore extends com.belberio.sdk.libappli.ads.data.AdSplashOpenStore {
	
	public AdSplashOpenStore(Map<String, Object> params) {
		super(params);
	}
	
	/*-------------------------------------------- AdSplashOpenStore METHODS --------------------------------------------*/
	
	@Override
	public boolean alreadyDone(Context context) {
		// Both checks use the same store item id, and either one being true is enough.
		boolean productAlreadyActivated = ProductsManager.getInstance().productIsUnlocked(getStoreItemId());
		boolean inAppsAlreadyBought = InAppsManager.getInstance().inAppsAlreadyBought(getStoreItemId());
		return productAlreadyActivated || inAppsAlreadyBought;
	}
	
	@Override
	public void onAction(Context context, String campaignName) {
        // Passes the campaign name, this ad's id and the item id, with "storeOpenSplash" as the
        // source label.
        ActivityUtils.launchStoreActivity(context, campaignName, getId(), true, getStoreItemId(), "storeOpenSplash");
	}
}
