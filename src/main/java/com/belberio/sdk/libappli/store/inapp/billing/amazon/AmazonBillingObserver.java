package com.belberio.sdk.libappli.store.inapp.billing.amazon;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.belberio.sdk.libappli.config.EnumActionInitiator;
import com.belberio.sdk.libappli.store.inapp.billing.OnBillingInitializationListener;
import com.belberio.sdk.libappli.store.inapp.billing.OnBillingInventoryListener;
import com.belberio.sdk.libappli.store.inapp.billing.OnBillingPurchaseListener;
import com.belberio.sdk.libappli.store.inapp.billing.model.PurchaseInfo;

import java.util.Map;

public class AmazonBillingObserver
		extends BasePurchasingObserver
{

	/**
	 * Initialization in-app billing listener.
	 */
	private OnBillingInitializationListener	initializationListener	= null;
	/**
	 * In-app billing inventory listener.
	 */
	private OnBillingInventoryListener		inventoryListener		= null;
	/**
	 * In-app billing purchase listener.
	 */
	private OnBillingPurchaseListener		purchaseListener		= null;

	/**
	 * The purchase sku.
	 */
	private String							purchaseId				= null;
	/**
	 * The analytic key to associate to the purchase request.
	 */
	private String							source					= null;
	/**
	 * The action initiator of the purchase request.
	 */
	private EnumActionInitiator				actionInitiator			= null;


	/**
	 * Constructor.
	 * 
	 * @param pContext
	 *            The application context.
	 * @param pInitializationListener
	 *            The initialization billing listener.
	 * @param pInventoryListener
	 *            The inventory billing listener.
	 * @param pPurchaseListener
	 *            The purchase billing listener.
	 */
	public AmazonBillingObserver(Context pContext, OnBillingInitializationListener pInitializationListener, OnBillingInventoryListener pInventoryListener,
			OnBillingPurchaseListener pPurchaseListener)
	{
		super(pContext);

		initializationListener = pInitializationListener;
		inventoryListener = pInventoryListener;
		purchaseListener = pPurchaseListener;
	}

	/**
	 * Set the purchase information.
	 * 
	 * @param pPurchaseId
	 *            The product id of the item to buy.
	 * @param pSource
	 *            The source of the analytic event.
	 * @param pActionInitiator
	 *            The action initiator of the purchase request.
	 */
	public void setPurchaseInfo(String pPurchaseId, String pSource, EnumActionInitiator pActionInitiator)
	{
		purchaseId = pPurchaseId;
		source = pSource;
		actionInitiator = pActionInitiator;
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode)
	{

		// notify the initialization.
		if (initializationListener != null)
		{
			initializationListener.onInitialization(true);
		}
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse)
	{
		Map<String, Item> mapItems = itemDataResponse.getItemData();

		// send received items
		if ((mapItems != null) && (mapItems.size() > 0))
		{

			// notify to inventory listener success.
			if (inventoryListener != null)
			{
				inventoryListener.onReceiveInventory(mapItems, null);
			}

		}
		else if (inventoryListener != null)
		{
			// notify to inventory listener failure.
			inventoryListener.onReceiveInventoryFailed();
		}

	}

	@Override
	public void onPurchaseResponse(PurchaseResponse pPurchaseResponse)
	{

		// notify the purchase listener.
		if (pPurchaseResponse != null)
		{

			// check result in-app purchase
			if (pPurchaseResponse.getPurchaseRequestStatus().equals(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
					|| pPurchaseResponse.getPurchaseRequestStatus().equals(PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED))
			{

				String sku = null;
				String userId = pPurchaseResponse.getUserId();
				String requestId = pPurchaseResponse.getRequestId();
				Receipt receipt = pPurchaseResponse.getReceipt();

				String receiptJSON = null;
				String purchaseToken = null;
				if (receipt != null)
				{
					receiptJSON = receipt.toString();
					sku = receipt.getSku();
					purchaseToken = receipt.getPurchaseToken();
				}
				else
				{
					sku = purchaseId;
				}

				// notify the purchase listener that the purchase has been done.
				if (purchaseListener != null)
				{
					purchaseListener.onPurchaseSuccess(sku, new PurchaseInfo(requestId, userId, receiptJSON, purchaseToken), source, actionInitiator);
				}
			}
			else
			{
				// notify the purchase failure.
				if (purchaseListener != null)
				{
					purchaseListener.onPurchaseFailed();
				}
			}
		}
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
	{
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse)
	{
	}

}
