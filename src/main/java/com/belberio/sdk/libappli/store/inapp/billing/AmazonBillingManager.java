package com.belberio.sdk.libappli.store.inapp.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.belberio.sdk.libappli.config.EnumActionInitiator;
import com.belberio.sdk.libappli.store.inapp.billing.amazon.AmazonBillingObserver;

import java.util.HashSet;
import java.util.List;

public class AmazonBillingManager
	extends InAppBillingManager
{

	/**
	 * in-app billing observer.
	 */
	private AmazonBillingObserver	amazonBillingObserver		= null;


	/**
	 * Constructor.
	 * 
	 * @param pContext
	 *            the calling context.
	 * @param pInitializationListener
	 *            the initialization billing listener.
	 * @param pInventoryListener
	 *            the inventory billing listener.
	 * @param pPurchaseListener
	 *            the purchase billing listener.
	 */
	public AmazonBillingManager(Context pContext, OnBillingInitializationListener pInitializationListener, OnBillingInventoryListener pInventoryListener,
			OnBillingPurchaseListener pPurchaseListener)
	{
		super();

		amazonBillingObserver = new AmazonBillingObserver(pContext, pInitializationListener, pInventoryListener, pPurchaseListener);
	}

	@Override
	public void initialize()
	{
		PurchasingManager.registerObserver(amazonBillingObserver);
	}

	@Override
	public void fetchProducts(List<String> pProductSkus)
	{
		// retrieve item data for products list specified in param.
		if (!pProductSkus.isEmpty())
		{
			PurchasingManager.initiateItemDataRequest(new HashSet<String>(pProductSkus));
		}
	}

	@Override
	public void initiatePurchase(Activity pActivity, String pSku, boolean pConsomable, String pAnalyticKey, EnumActionInitiator pEnumActionInitiator)
	{
		// init purchase info.
		amazonBillingObserver.setPurchaseInfo(pSku, pAnalyticKey, pEnumActionInitiator);

		// init purchase request.
		PurchasingManager.initiatePurchaseRequest(pSku);
	}

	@Override
	public boolean handleActivityResult(int pRequestCode, int pResultCode, Intent pData)
	{

		// nothing to do.

		return false;
	}

}
