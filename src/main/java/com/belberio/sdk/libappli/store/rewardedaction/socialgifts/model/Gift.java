/*
 * Immutable record of one point gift from a friend: the sender's name and id, its timestamp and
 * the points it gave, as GiftLimitByDay keeps them.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts.model;

/**
 * One gift of points received from a friend, as GiftLimitByDay stores it.
 */
public class Gift
{
	private final String	sender;
	private final String	senderId;
	private final long		timestamp;
	private final int		points;
	
	public Gift(String sender, String senderId, long timestamp, int points)
	{
		this.sender = sender;
		this.senderId = senderId;
		this.timestamp = timestamp;
		this.points = points;
	}
	
	public String getSender()
	{
		return sender;
	}
	
	public String getSenderId()
	{
		return senderId;
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}
	
	public int getPoints()
	{
		return points;
	}
}
