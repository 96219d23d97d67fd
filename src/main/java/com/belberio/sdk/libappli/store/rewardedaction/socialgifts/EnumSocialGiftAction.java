/*
 * Lists social gift actions for two social networks, each tied to an integer code from 0 to 5,
 * with a reverse lookup from code to constant.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts;

public enum EnumSocialGiftAction
{
	FACEBOOK_POINTS_EARNED_GIVE_POINTS(0),
	FACEBOOK_ASKED_GIVE_POINTS(1),
	FACEBOOK_ALREADY_EARNED_ASK_POINTS(2),
	GOOGLE_PLUS_POINTS_EARNED_GIVE_POINTS(3),
	GOOGLE_PLUS_ASKED_GIVE_POINTS(4),
	GOOGLE_PLUS_ALREADY_EARNED_ASK_POINTS(5);
	
	private int	value;
	
	private EnumSocialGiftAction(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return value;
	}
	
	public static EnumSocialGiftAction fromInteger(int x)
	{
		switch (x)
		{
			case 0:
				return FACEBOOK_POINTS_EARNED_GIVE_POINTS;
			case 1:
				return FACEBOOK_ASKED_GIVE_POINTS;
			case 2:
				return FACEBOOK_ALREADY_EARNED_ASK_POINTS;
			case 3:
				return GOOGLE_PLUS_POINTS_EARNED_GIVE_POINTS;
			case 4:
				return GOOGLE_PLUS_ASKED_GIVE_POINTS;
			case 5:
				return GOOGLE_PLUS_ALREADY_EARNED_ASK_POINTS;
		}
		// Any code outside 0 to 5 yields null, so callers must check the result.
		return null;
	}
}
