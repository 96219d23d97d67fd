package com.belberio.sdk.libappli.settings;

import android.app.Activity;

/**
 * 
 * Abstract usage for OnClick listener for Most of the SettingsItem
 *
 */
public abstract class AbsOnItemClickListener
{
	protected Activity activity = null;
	
	/**
	 * Constructor.
	 * @param activity Activity which includes settings.
	 */
	public AbsOnItemClickListener(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Implementations act on the activity passed to the constructor.
	 */
	public abstract void onCLick();
}
