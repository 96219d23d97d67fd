package com.belberio.sdk.libappli.broadcast;

/**
 * Action name and extra keys shared by whoever sends the unlock-product local broadcast and the
 * receiver that CohorteManager registers for it.
 */
public class BroadcastActions {
	/**
	 * Constant to specify the action to execute when broadcasting a
	 * notification.
	 */
	public static final String BROADCAST_ACTION_UNLOCK_PRODUCT = "com.belberio.equalizerplus.store.product.ProductManager.unlockProduct";

	/**
	 * Constant to indicate, inside the broadcast, which is the kind of the
	 * product to unlock.
	 */
	public static final String BROADCAST_VALUE_UNLOCK_PRODUCT_KIND = "kind";

	/**
	 * Constant to indicate, inside the broadcast, which is the key of the
	 * product to unlock.
	 */
	public static final String BROADCAST_VALUE_UNLOCK_PRODUCT_KEY = "key";

}
