/*
 * A drawer entry that opens the store screen through ActivityUtils, passing only a tag for the
 * left-menu click.
 */
package com.belberio.bassboost.ui.adapters.drawers;

import android.content.Context;

import com.belberio.bassboost.ui.utils.ActivityUtils;

public class OpenStoreDrawerListItem extends DrawerListItem {

	
	public OpenStoreDrawerListItem(int title) {
		super(title);
	}

	@Override
	public void doAction(final Context context)
	{
		ActivityUtils.launchStoreActivity(context, null, null, false, null, "storeOpenClickLeftMenu");
	}
}
