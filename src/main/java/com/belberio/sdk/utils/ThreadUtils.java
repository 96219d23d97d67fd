package com.belberio.sdk.utils;

public class ThreadUtils
{
	/**
	 * Rien a faire ici.
	 */
	public ThreadUtils()
	{
	}

	// #########################
	// PUBLIC
	// #########################
	
	/**
	 * <pre>
	 * Safely sleeps this Thread. Execute Thread.sleep(timeToSleep).
	 * Surround this method by a try catch looks ugly, 
	 * Giving the exception to the progammer is boring,
	 * Ignoring it requires a logger, very usefull if you have one
	 * This method can be called in place of Thread.sleep(2000) to avoid crashes due to InterruptedException.
	 * If timeToSleep is zero or negative nothing happen, returns immediatly.
	 *  
	 * @param timeToSleep - negative values permitted
	 */
	public static void properSleep(long timeToSleep)
	{
		if (timeToSleep > 0)
		{
			try
			{
				// An interruption is printed and swallowed; the thread's interrupt flag stays
				// cleared, so the caller cannot detect it.
				Thread.sleep(timeToSleep);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
