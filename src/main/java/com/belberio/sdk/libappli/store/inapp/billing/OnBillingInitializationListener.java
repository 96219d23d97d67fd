package com.belberio.sdk.libappli.store.inapp.billing;

public interface OnBillingInitializationListener
{

	/**
	 * Called when it's initialized or not.
	 * 
	 * @param pInitialized
	 *            <code>true</code> if it's initialized, <code>false</code> otherwise.
	 */
	public void onInitialization(boolean pInitialized);

}
