/*
 * Holds shared string keys and values: an action key with its three values (post, gift, ask), plus
 * keys for request ID, sender, sender ID, already-earned status, the reward-action activity start,
 * and a silent connection.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts;

public class SocialGiftConstants
{
	public final static String	ACTION_KEY						= "action";
	
	public final static String	ACTION_SHARE					= "post";
	public final static String	ACTION_GIFT						= "gift";
	public final static String	ACTION_ASK						= "ask";
	
	public final static String	REQUEST_ID_KEY					= "request_id";
	public final static String	SENDER_KEY						= "sender";
	public final static String	SENDER_ID_KEY					= "sender_id";
	public final static String	ALREADY_EARNED_POINTS_KEY		= "already_earned_points";
	
	public final static String	START_REWARDACTION_ACTIVITY_KEY	= "com.belberio.equalizerplus.startRewardActionActivityKey";
	
	public final static String	SILENT_CONNECTION_KEY			= "silent";
}
