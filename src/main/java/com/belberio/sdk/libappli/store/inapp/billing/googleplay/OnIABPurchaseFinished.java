package com.belberio.sdk.libappli.store.inapp.billing.googleplay;

import com.android.vending.billing.util.*;
import com.belberio.sdk.libappli.config.EnumActionInitiator;
import com.belberio.sdk.libappli.store.inapp.billing.GooglePlayBillingManager;
import com.belberio.sdk.libappli.store.inapp.billing.OnBillingPurchaseListener;
import com.belberio.sdk.libappli.store.inapp.billing.model.PurchaseInfo;

/**
 * Listener for purchase.
 */
public class OnIABPurchaseFinished implements IabHelper.OnIabPurchaseFinishedListener
{
	private OnBillingPurchaseListener	onPurchaseListener	= null;
	private String						source				= null;
	private EnumActionInitiator			actionInitiator		= null;
	/**
	 * When true, the purchase is consumed after notification so the product can be bought again.
	 */
	private boolean						consumeProduct		= false;
	
	/**
	 * Constructor.
	 * 
	 * @param onPurchaseListener
	 *            callback for listen when purchase done (can be null).
	 * @param consumeProduct
	 *            specify if you want consumes product (usable for product that must be bought more
	 *            than one time).
	 * @param source
	 *            purchase source.
	 * @param actionInitiator
	 *            user action initiator.
	 * 
	 */
	public OnIABPurchaseFinished(OnBillingPurchaseListener onPurchaseListener, boolean consumeProduct, String source, EnumActionInitiator actionInitiator)
	{
		this.onPurchaseListener = onPurchaseListener;
		this.source = source;
		this.actionInitiator = actionInitiator;
		this.consumeProduct = consumeProduct;
	}
	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info)
	{
		// notify it to listener
		if (onPurchaseListener != null)
		{
			if (result.isSuccess())
			{
				onPurchaseListener.onPurchaseSuccess(info.getSku(),
						new PurchaseInfo(info.getOriginalJson(), info.getSignature()), source, actionInitiator);
			}
			else
			{
				// -1005: purchase cancelled by the user
				if (result.getResponse() == -1005)
				{
					onPurchaseListener.onPurchaseUserCancel();
				}
				else
				{
					// Any failure other than a user cancel ends up here.
					onPurchaseListener.onPurchaseFailed();
				}
			}
		}
		
		// consume product if needed
		if (consumeProduct)
		{
			// Consumption goes through the shared static helper; a failure is only printed and
			// never reported to the listener.
			try
			{
				GooglePlayBillingManager.iABHelper.consume(info);
			}
			catch (IabException e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
