package com.belberio.sdk.libappli.push;

import com.belberio.sdk.libappli.push.data.Push;

/**
 * 
 * Manager for push notification management. Must be used only by Push notifications.
 *
 */
public class PushManager
{
	/**
	 * Created lazily on first getInstance(). After release(), the next call returns a fresh
	 * manager with no push.
	 */
	private static PushManager instance = null;
	
	private Push push = null;
	
	/**
     * Return the instance of the singleton
     * @return the instance of the singleton
     */
	public static PushManager getInstance()
	{
		if (instance == null)
		{
			instance = new PushManager();
		}			
		
		return instance;
	}
	
	/**
     * Release the singleton
     */
	public void release()
	{
		instance = null;
	}
	
	/**
	 * Set the new push and erase the previous
	 * @param push The new push to set.
	 */
	public void setPush(Push push)
	{
		// Overwrites any previous push; passing null clears it.
		this.push = push;
	}
	
	/**
	 * Get the current push
	 * @return current push
	 */
	public Push getPush()
	{
		return push;
	}
	
}
