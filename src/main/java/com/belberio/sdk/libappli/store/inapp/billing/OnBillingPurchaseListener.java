package com.belberio.sdk.libappli.store.inapp.billing;

import com.belberio.sdk.libappli.config.EnumActionInitiator;
import com.belberio.sdk.libappli.store.inapp.billing.model.PurchaseInfo;

public interface OnBillingPurchaseListener
{

	/**
	 * Called to notify the purchase listener that the purchase is successfully done.
	 * 
	 * @param pSku
	 *            the SKU purchased.
	 * @param pPurchaseInfo
	 *            the product purchase info.
	 * @param pAnalyticKey
	 *            the analytics key to send with billing events.
	 * @param pActionInitiator
	 *            the action initiator of the purchase request.
	 */
	public void onPurchaseSuccess(String pSku, PurchaseInfo pPurchaseInfo, String pAnalyticKey, EnumActionInitiator pActionInitiator);

	/**
	 * Called to notify the purchase listener that the purchase fails.
	 */
	public void onPurchaseFailed();

	/**
	 * Called to notify the purchase listener that the user cancels the purchase request.
	 */
	public void onPurchaseUserCancel();

}
