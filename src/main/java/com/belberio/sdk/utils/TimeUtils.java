/*
 * Formats seconds as zero-padded minutes and seconds, for example 125 gives "02:05".
 */
package com.belberio.sdk.utils;

public class TimeUtils {

	public static String secondsToString(final int timeInSec)
	{
		String result = "";
		int min = timeInSec / 60;
		int sec = timeInSec % 60;
		
		if (min < 10)
		{
			result += "0";
		}
		
		result += min;
		
		result += ":";
		
		if (sec < 10)
		{
			result += "0";
		}
		
		result += sec;
		
		return result;
	}
}
