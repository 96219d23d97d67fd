package com.belberio.sdk.libappli.store.inapp.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belberio.sdk.libappli.config.EnumActionInitiator;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.android.vending.billing.util.IabHelper;
import com.belberio.sdk.libappli.store.inapp.billing.googleplay.OnIABInventoryReceived;
import com.belberio.sdk.libappli.store.inapp.billing.googleplay.OnIABPurchaseFinished;
import com.belberio.sdk.libappli.store.inapp.billing.googleplay.OnIABSetupFinished;
import com.belberio.sdk.utils.config.Config;

import java.util.List;

/**
 * Google Play billing manager. <br>
 */
public class GooglePlayBillingManager
		extends InAppBillingManager
{

	/**
	 * In-app billing helper.
	 */
	public static IabHelper			iABHelper					= null;

	/**
	 * The context.
	 */
	private Context					context						= null;
	/**
	 * The request id base.
	 */
	private int						baseRequestId				= 0;

	/**
	 * Initialization in-app billing listener.
	 */
	private OnBillingInitializationListener initializationListener	= null;
	/**
	 * In-app billing inventory listener.
	 */
	private OnBillingInventoryListener inventoryListener			= null;
	/**
	 * In-app billing purchase listener.
	 */
	private OnBillingPurchaseListener purchaseListener			= null;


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
	public GooglePlayBillingManager(Context pContext, OnBillingInitializationListener pInitializationListener, OnBillingInventoryListener pInventoryListener,
			OnBillingPurchaseListener pPurchaseListener)
	{
		super();

		context = pContext;
		iABHelper = new IabHelper(context, ((IAppConfig) Config.getInstance().getConfig("libappli.IConfig")).getGooglePlayLicensekey());
		iABHelper.enableDebugLogging(false);
		initializationListener = pInitializationListener;
		inventoryListener = pInventoryListener;
		purchaseListener = pPurchaseListener;
	}

	@Override
	public void initialize()
	{
		// initialize the in-app billing helper.
		iABHelper.startSetup(new OnIABSetupFinished(initializationListener));
	}

	@Override
	public void fetchProducts(List<String> pProductSkus)
	{
		// retrieve informations for products list specified in param.
		try
		{
			iABHelper.queryInventoryAsync(true, pProductSkus, new OnIABInventoryReceived(inventoryListener));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void initiatePurchase(Activity pActivity, String pSku, boolean pConsomable, String pAnalyticKey, EnumActionInitiator pEnumActionInitiator)
	{
		baseRequestId++;

		// initialize purchase request.
		try
		{
			iABHelper.launchPurchaseFlow(pActivity, pSku, baseRequestId, new OnIABPurchaseFinished(purchaseListener, pConsomable, pAnalyticKey, pEnumActionInitiator));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public boolean handleActivityResult(int pRequestCode, int pResultCode, Intent pData)
	{

		if (iABHelper == null)
		{
			iABHelper = new IabHelper(context, ((IAppConfig) Config.getInstance().getConfig("libappli.IConfig")).getGooglePlayLicensekey());
			iABHelper.enableDebugLogging(false);
		}

		return iABHelper.handleActivityResult(pRequestCode, pResultCode, pData);
	}

}
