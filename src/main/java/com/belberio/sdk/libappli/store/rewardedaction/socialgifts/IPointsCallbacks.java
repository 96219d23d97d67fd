/*
 * Callbacks reporting received points, points already earned, or a points request, each with the
 * sender and network.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts;

public interface IPointsCallbacks
{
	public void onPointsReceived(String sender, EnumSocialGiftSource socialGiftSource);
	
	public void onUserAlreadyEarnedPoints(String sender, EnumSocialGiftSource socialGiftSource);
	
	public void onUserWantsPoints(String sender, EnumSocialGiftSource socialGiftSource);
}
