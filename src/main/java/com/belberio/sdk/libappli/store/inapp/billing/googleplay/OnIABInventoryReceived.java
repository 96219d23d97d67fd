/*
 * Adapts the billing helper's inventory-query result to an OnBillingInventoryListener. On success
 * it first reports each owned purchase whose SKU is non-null as a bought product, with its
 * original JSON and signature, and only then passes the whole inventory on. On failure it reports
 * the failure alone.
 */
package com.belberio.sdk.libappli.store.inapp.billing.googleplay;

import com.android.vending.billing.util.*;
import com.belberio.sdk.libappli.store.inapp.billing.OnBillingInventoryListener;
import com.belberio.sdk.libappli.store.inapp.billing.model.PurchaseInfo;

import java.util.List;

/**
 * Listener for inventory.
 */
public class OnIABInventoryReceived implements IabHelper.QueryInventoryFinishedListener
{
	/**
	 * Must be non-null, since both result branches call it without a check.
	 */
	private OnBillingInventoryListener	inventoryListener	= null;
	
	/**
	 * Constructor.
	 * 
	 * @param inventoryListener
	 *            callback for listen when inventory received.
	 */
	public OnIABInventoryReceived(OnBillingInventoryListener inventoryListener)
	{
		this.inventoryListener = inventoryListener;
	}
	
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv)
	{
		if (result.isSuccess())
		{
			checkUserPurchases(inv);
			// The first argument is always null here.
			inventoryListener.onReceiveInventory(null, inv);
		}
		else
		{
			inventoryListener.onReceiveInventoryFailed();
		}
	}
	
	/**
	 * Check purchases and notify.
	 * 
	 * @param inv
	 *            inventory
	 */
	private void checkUserPurchases(Inventory inv)
	{
		List<Purchase> purchases = inv.getAllPurchases();
		for (Purchase purchase : purchases)
		{
			String sku = purchase.getSku();
			if (sku != null)
			{
				inventoryListener.onReceiveBoughtProduct(sku, new PurchaseInfo(purchase.getOriginalJson(),
						purchase.getSignature()));
			}
		}
	}
}
