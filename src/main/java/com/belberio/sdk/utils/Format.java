package com.belberio.sdk.utils;

import java.text.DecimalFormat;

/**
 * <pre>
 * Provides many commonly used formatting methods that don't
 * exist by default in the Java API:
 * 
 * <li>properCase
 * <li>formatNumber
 * </pre>
 * 
 */
public class Format
{

	// #########################
	// MEMBERS VARIABLES
	// #########################

	/** The {@link DecimalFormat} used. */
	public static DecimalFormat formater = null;

	// #########################
	// PUBLIC
	// #########################
	
	/**
	 * <pre>
	 * Format an integer into affichable string.
	 * ex : formatNumber(2599) return "2 599".
	 * @param number to format
	 * @return string formated.
	 */
	public static String formatNumber(final int number) 
	{
		// One formatter is created lazily and shared by both overloads. The grouping separator
		// follows the default locale, so 2599 gives "2 599" only where the separator is a space.
		if (formater == null) formater = new DecimalFormat ("###,###,###");
		return formater.format (number);
	}
	
	/**
	 * <pre>
	 * Format a long into affichable string.
	 * ex : formatNumber(2599) return "2 599".
	 * @param number to format
	 * @return string formated.
	 */
	public static String formatNumber(final long number) 
	{
		if (formater == null) formater = new DecimalFormat ("###,###,###");
		return formater.format (number);
	}
	

	/**
	 * <pre>
	 * Upper-cases the first character of a string and lower-cases the rest,
	 * e.g. "hELLO wORLD" becomes "Hello world".
	 * 
	 * @param st the string the properCase
	 * @return the properly cased string
	 */
	public static String properCase(final String st)
	{
		// Throws on null input.
		if (st.length() == 0) return "";
		if (st.length() == 1) return st.toUpperCase();
		// Case mapping uses the default locale; "hELLO" becomes "H" + "ello".
		return st.substring(0,1).toUpperCase() + st.substring(1).toLowerCase();
	}
}
