/*
 * Reward result passed to listeners; subclasses set the success flag and amount.
 */
package com.belberio.android.sdk.djitads.core;

public abstract class RewardRequest {

    protected boolean mIsSuccessful;
    protected int mAmount;

    public boolean isSuccessful() {
        return mIsSuccessful;
    }

    public int getAmount() {
        return mAmount;
    }
}
