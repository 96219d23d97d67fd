package com.belberio.sdk.utils;

import android.content.Context;

/**
 * Helpers to pass data to native code.
 */
public class JniUtils
{

	// #########################
	// PUBLIC
	// #########################
	
	/**
	 * Converts a string resource into a zero-terminated byte array (one byte per char).
	 * @param context
	 * @param resID the string resource id
	 * @return the zero-terminated bytes
	 */
	public static byte[] convertStringToByteForJni(final Context context, final int resID)
	{
		String text = context.getString(resID);

		byte[] res = new byte[text.length() + 1];

		for (int i = 0; i < text.length(); i++)
		{
			// Keeps only the low 8 bits of each char, so characters above 255 are altered.
			res[i] = (byte) text.charAt(i);
		}
		// Adds a trailing zero byte; "ab" yields {'a', 'b', 0}, three bytes.
		res[text.length()] = (byte) 0;

		return res;
	}
	
}
