/*
 * Declares an empty, final holder for rewarded video constants.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

public final class RewardedVideoConstants {
}
