/*
 * Forwards the billing helper's setup outcome to an initialization listener as a plain success
 * flag.
 */
package com.belberio.sdk.libappli.store.inapp.billing.googleplay;

import com.android.vending.billing.util.*;
import com.belberio.sdk.libappli.store.inapp.billing.OnBillingInitializationListener;

/**
 * Listener for initialization.
 */
public class OnIABSetupFinished implements IabHelper.OnIabSetupFinishedListener
{
	OnBillingInitializationListener	initializationListener	= null;
	
	/**
	 * Constructor.
	 * 
	 * @param initializationListener
	 *            callback to listen initialization.
	 */
	public OnIABSetupFinished(OnBillingInitializationListener initializationListener)
	{
		this.initializationListener = initializationListener;
	}
	
	@Override
	public void onIabSetupFinished(IabResult result)
	{
		// The listener is called without a null check, so the constructor must receive a non-null
		// one.
		initializationListener.onInitialization(result.isSuccess());
	}
}
