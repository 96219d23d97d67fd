package com.belberio.sdk.libappli.giftcard;

import com.belberio.sdk.utils.AlgorithmsSecurity;
import com.belberio.sdk.utils.device.DeviceInformation;

public class GiftCardChecker {
	
	private static final String preToken = "PRE_TOKEN_PLACEHOLDER";
	private static final String postToken = "POST_TOKEN_PLACEHOLDER";
	
	/** The hash is the MD5 of the key and the device id, wrapped by the two tokens. */
	public static boolean checkGiftCard(String key, String hash) {
		DeviceInformation device = DeviceInformation.getInstance();
		String phrase = preToken + key + device.getDeviceid() + postToken;
		String toCompare = AlgorithmsSecurity.encodeMD5(phrase);
		return toCompare.equals(hash);
	}
	
}
