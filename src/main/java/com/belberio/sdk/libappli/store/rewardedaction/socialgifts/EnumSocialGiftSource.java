/*
 * Names the two social networks a gift can come from.
 */
package com.belberio.sdk.libappli.store.rewardedaction.socialgifts;

public enum EnumSocialGiftSource
{
	FACEBOOK,
	GOOGLE_PLUS
}
