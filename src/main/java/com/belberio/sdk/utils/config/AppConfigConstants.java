package com.belberio.sdk.utils.config;

/**
 * Platform and application ids are separate sets with overlapping values. For example, 0 is both
 * PLATFORM_GOOGLE_PLAY and APPLICATION_GOOGLE_PLAY_FREE.
 */
public class AppConfigConstants {
	
	/**
	 * To use when you need to execute different code for different platform
	 */
	public static final int PLATFORM_GOOGLE_PLAY = 0;
	public static final int PLATFORM_AMAZON = 1;
	public static final int PLATFORM_NOKIA = 2;
	
	/**
	 * To use when you need to execute different code for different application
	 */
	public static final int APPLICATION_GOOGLE_PLAY_FREE = 0;
	public static final int APPLICATION_GOOGLE_PLAY_PRO = 1;
	public static final int APPLICATION_AMAZON_FREE = 2;
	
	public static final int APPLICATION_AMAZON_PRO = 3;
	public static final int APPLICATION_NOKIA_FREE = 4;
	public static final int APPLICATION_NOKIA_PRO = 5;
	
}
