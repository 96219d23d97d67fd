package com.belberio.sdk.libappli.store.inapp.billing;

import com.amazon.inapp.purchasing.Item;
import com.android.vending.billing.util.Inventory;
import com.belberio.sdk.libappli.store.inapp.billing.model.PurchaseInfo;

import java.util.Map;

public interface OnBillingInventoryListener
{

	/**
	 * Called if the inventory is correctly received.
	 * 
	 * @param pItemsAmazon
	 *            the inventory received map.
	 * @param pInventory
	 *            the inventory received.
	 */
	public void onReceiveInventory(Map<String, Item> pItemsAmazon, final Inventory pInventory);

	/**
	 * Called if an error occured while the inventory is retrieved.
	 */
	public void onReceiveInventoryFailed();

	/**
	 * Called to confirm for each SKU if the purchase is done.
	 * 
	 * @param pSku
	 *            the SKU to confirm.
	 * @param pPurchaseInfo
	 *            the purchase info.
	 */
	public void onReceiveBoughtProduct(String pSku, PurchaseInfo pPurchaseInfo);

}
