package com.belberio.sdk.utils.applicationstate;

import com.belberio.sdk.utils.listener.IListener;

/**
 * Interface to use ApplicationState
 */
public interface OnApplicationStateChange extends IListener {
	
	/**
	 * Method called when application is entering background
	 */
	public void applicationEnterBackground();
	
	/**
	 * Method called when application is entering foreground
	 */
	public void applicationEnterForeground();
}
