package com.belberio.sdk.libappli.store.inapp.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belberio.sdk.libappli.config.EnumActionInitiator;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;

import java.util.List;

/**
 * Base billing manager.<br>
 */
public abstract class InAppBillingManager {

	/**
	 * Indicate if the billing is initialized.
	 */
	protected boolean isInitialized = false;
	/**
	 * Indicate if the inventory is received.
	 */
	protected boolean isInventoryReceived = false;


	/**
	 * @return the isInitialized.
	 */
	public boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * @param pBillingInitialized the isInitialized to set
	 */
	public void setBillingInitialized(boolean pBillingInitialized) {
		isInitialized = pBillingInitialized;
	}

	/**
	 * @return the isInventoryReceived
	 */
	public boolean isInventoryReceived() {
		return isInventoryReceived;
	}

	/**
	 * @param pInventoryReceived the isInventoryReceived to set
	 */
	public void setInventoryReceived(boolean pInventoryReceived) {
		isInventoryReceived = pInventoryReceived;
	}


	/**
	 * Initialize the billing manager.
	 */
	public abstract void initialize();

	/**
	 * Fetch all products.
	 * 
	 * @param pProductSkus
	 *            the sku list of products to retrieve informations.
	 */
	public abstract void fetchProducts(List<String> pProductSkus);

	/**
	 * Initialize a purchase request for product.
	 * 
	 * @param pActivity
	 *            the calling activity.
	 * @param pSku
	 *            the product sku to buy.
	 * @param pConsomable
	 *            indicate if the product purchased is a consomable.
	 * @param pAnalyticKey
	 *            the analytics key to send with billing events.
	 * @param pEnumActionInitiator
	 *            the action initiator of the purchase request.
	 */
	public abstract void initiatePurchase(Activity pActivity, String pSku, boolean pConsomable, String pAnalyticKey, EnumActionInitiator pEnumActionInitiator);

	/**
	 * Handle purchase activity result.
	 * 
	 * @param pRequestCode
	 *            the request code.
	 * @param pResultCode
	 *            the result code.
	 * @param pData
	 *            the result data.
	 * 
	 * @return <code>true</code> if processed, <code>false</code> otherwise.
	 */
	public abstract boolean handleActivityResult(int pRequestCode, int pResultCode, Intent pData);


	/**
	 * Build billing manager.
	 * 
	 * @param pContext
	 *            the application context.
	 * @param pInitializationListener
	 *            the initialization in-app billing listener.
	 * @param pInventoryListener
	 *            the inventory in-app billing listener.
	 * @param pPurchaseListener
	 *            the purchase in-app billing listener.
	 * 
	 * @return the InAppBillingManager instance built.
	 */
	public static InAppBillingManager buildBillingManager(Context pContext, OnBillingInitializationListener pInitializationListener,
			OnBillingInventoryListener pInventoryListener, OnBillingPurchaseListener pPurchaseListener) {

		IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");

		int platform = config.getAppPlatform();

		// 0: Google Play, 1: Amazon, otherwise Nokia.
		return ((platform == 0) ?
				new GooglePlayBillingManager(pContext, pInitializationListener, pInventoryListener, pPurchaseListener) :
				((platform == 1) ?
						new AmazonBillingManager(pContext, pInitializationListener, pInventoryListener, pPurchaseListener) :
						new NokiaBillingManager(pContext, pInitializationListener, pInventoryListener, pPurchaseListener)));
	}

}
