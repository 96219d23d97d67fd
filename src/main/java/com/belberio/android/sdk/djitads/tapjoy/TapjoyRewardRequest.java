/*
 * Builds the reward result that TapjoyPlacement.onRewardRequest hands to listeners. The Builder
 * requires both a success flag and an amount and copies them into the mIsSuccessful and mAmount
 * fields inherited from RewardRequest.
 */
package com.belberio.android.sdk.djitads.tapjoy;

import com.belberio.android.sdk.djitads.core.RewardRequest;

public class TapjoyRewardRequest extends RewardRequest {
    /***********/
    /** BUILDER */
    /***********/

    public static class Builder {
        /**
         * Boxed types let null mean "not set"; build rejects a missing value but accepts 0 and
         * false as real values.
         */
        private Boolean mIsSuccessful;
        private Integer mAmount;

        public Builder setIsSuccessful(Boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
            return this;
        }

        public Builder setAmount(Integer amount) {
            mAmount = amount;
            return this;
        }

        public TapjoyRewardRequest build() {
            if (mIsSuccessful == null)
                throw new IllegalArgumentException("use MopubRewardRequest.Builder#setIsSuccessful(boolean)");
            if (mAmount == null)
                throw new IllegalArgumentException("use MopubRewardRequest.Builder#setAmount(int)");

            // This is the only way to create an instance, because the constructor is private.
            TapjoyRewardRequest tapjoyRewardRequest = new TapjoyRewardRequest();
            tapjoyRewardRequest.mIsSuccessful = mIsSuccessful;
            tapjoyRewardRequest.mAmount = mAmount;
            return tapjoyRewardRequest;
        }
    }

    /********************/
    /** CON/DESTRUCTORS */
    /********************/

    private TapjoyRewardRequest() {
    }
}
