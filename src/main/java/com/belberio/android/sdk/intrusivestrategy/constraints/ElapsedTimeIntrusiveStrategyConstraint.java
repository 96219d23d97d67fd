/*
 * Enforces a minimum wait between intrusive actions by storing the wall-clock time of the last
 * pass in the default shared preferences under a caller-chosen key. The stored time is loaded when
 * the strategy initializes the constraint. A missing value reads as INVALID_LAST_TIME, which lets
 * the first check pass. When the whole strategy passes, hasPassedAllConstraints stamps the current
 * time, so later checks fail until more than the configured delay has gone by.
 */
package com.belberio.android.sdk.intrusivestrategy.constraints;

import android.content.Context;
import android.content.SharedPreferences;

public class ElapsedTimeIntrusiveStrategyConstraint extends SharedPreferencesIntrusiveStrategyContraint {
    /**
     * Marks that no pass was recorded; real timestamps from currentTimeMillis are positive.
     */
    protected static final long INVALID_LAST_TIME = -1;

    /***********/
    /** BUILDER */
    /***********/

    public static class Builder {
        private Context mContext;
        private String mKeyLastTime;
        private long mDeltaTime;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setKeyLastTime(String keyLastTime) {
            mKeyLastTime = keyLastTime;
            return this;
        }

        /**
         * @param deltaTimeInMS in millisecond.
         */
        public Builder setDeltaTime(long deltaTimeInMS) {
            mDeltaTime = deltaTimeInMS;
            return this;
        }

        public ElapsedTimeIntrusiveStrategyConstraint build() {
            if (mContext == null)
                throw new IllegalArgumentException("use ElapsedTimeIntrusiveStrategyConstraint.Builder#with(Context)");
            // A zero or negative delay is rejected.
            if (mDeltaTime <= 0)
                throw new IllegalArgumentException("use ElapsedTimeIntrusiveStrategyConstraint.Builder#setDeltaTime(long)");
            if (mKeyLastTime == null || mKeyLastTime.isEmpty())
                throw new IllegalArgumentException("use ElapsedTimeIntrusiveStrategyConstraint.Builder#setKeyLastTime(String)");

            ElapsedTimeIntrusiveStrategyConstraint elapsedTimeIntrusiveStrategyConstraint = new ElapsedTimeIntrusiveStrategyConstraint();
            elapsedTimeIntrusiveStrategyConstraint.mContext = mContext.getApplicationContext();
            elapsedTimeIntrusiveStrategyConstraint.mKeyLastTime = mKeyLastTime;
            elapsedTimeIntrusiveStrategyConstraint.mDeltaTime = mDeltaTime;

            return elapsedTimeIntrusiveStrategyConstraint;
        }
    }

    /********************/
    /** CON/DESTRUCTORS */
    /********************/

    protected String mKeyLastTime;
    protected long mDeltaTime; // in ms
    /**
     * Time of the last pass; holds INVALID_LAST_TIME when none was stored.
     */
    protected long mLastTime; // in ms

    private ElapsedTimeIntrusiveStrategyConstraint() {
    }

    /*******************************************************/
    /** SharedPreferencesIntrusiveStrategyConstraint */
    /*******************************************************/

    @Override
    public boolean canPassConstraint() {
        boolean canPassConstraint = false;

        // Wall-clock time in milliseconds, which stays comparable across reboots.
        long currentTime = System.currentTimeMillis();

        // Passes when nothing was recorded, or when strictly more than mDeltaTime has elapsed.
        // Example: with a delay of 60000 and a last pass at 1000000, a check at 1060000 gives a
        // difference equal to the delay and fails, while 1060001 passes. If the clock moves back
        // before mLastTime, the difference is negative and the check fails.
        if (mLastTime == INVALID_LAST_TIME)
            canPassConstraint = true;
        else if (mDeltaTime < (currentTime - mLastTime))
            canPassConstraint = true;

        return canPassConstraint;
    }

    @Override
    public void hasPassedAllConstraints() {
        // Records the pass time so the wait starts over from now.
        saveValues();
    }

    @Override
    protected void loadValues(SharedPreferences sharedPreferences) {
        mLastTime = sharedPreferences.getLong(mKeyLastTime, INVALID_LAST_TIME);
    }

    @Override
    protected void saveValues(SharedPreferences.Editor editor) {
        // Saving always stamps the current time instead of writing back the loaded value, so every
        // saveValues() call on this constraint stores the moment of the call.
        long currentTime = System.currentTimeMillis();
        mLastTime = currentTime;
        editor.putLong(mKeyLastTime, mLastTime);
    }

    @Override
    protected void resetValues() {
        mLastTime = INVALID_LAST_TIME;
    }
}
