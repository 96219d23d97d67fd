/*
 * Lets an intrusive action through once every N attempts, keeping the attempt counter in the
 * default shared preferences under a caller-chosen key. With type session, an attempt is one
 * initialization of the constraint, normally one strategy build. With type check, an attempt is
 * one canPassConstraint call. The counter is loaded at init, and every persisted change goes
 * through saveValues(editor), which increments before writing. When the counter reaches the
 * frequency, the check passes and the counter restarts, whether or not the strategy's other
 * constraints pass.
 */
package com.belberio.android.sdk.intrusivestrategy.constraints;

import android.content.Context;
import android.content.SharedPreferences;

public class FrequencyIntrusiveStrategyConstraint extends SharedPreferencesIntrusiveStrategyContraint {
    private static final int DEFAULT_ATTEMPT_VALUE = 0;

    /***********/
    /** BUILDER */
    /***********/

    public enum Type {
        /**
         * session counts initializations; check counts each call to canPassConstraint.
         */
        session,
        check
    }

    public static class Builder {
        private Context mContext;
        private Type mType;
        private String mKeyAttempt;
        private int mFrequency;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setKeyAttempt(String keyAttempt) {
            mKeyAttempt = keyAttempt;
            return this;
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        /**
         * @param frequency Int greater than 0.
         */
        public Builder setFrequency(int frequency) {
            mFrequency = frequency;
            return this;
        }

        public FrequencyIntrusiveStrategyConstraint build() {
            if (mContext == null)
                throw new IllegalArgumentException("use FrequencyIntrusiveStrategyConstraint.Builder#with(Context)");
            if (mType == null)
                throw new IllegalArgumentException("use FrequencyIntrusiveStrategyConstraint.Builder#setType(Type)");
            if (mKeyAttempt == null || mKeyAttempt.isEmpty())
                throw new IllegalArgumentException("use FrequencyIntrusiveStrategyConstraint.Builder#setKeyAttempt(String)");
            // The frequency must be at least 1.
            if (mFrequency <= 0)
                throw new IllegalArgumentException("use FrequencyIntrusiveStrategyConstraint.Builder#setFrequency(int)");

            FrequencyIntrusiveStrategyConstraint frequencyIntrusiveStrategyConstraint = new FrequencyIntrusiveStrategyConstraint();
            frequencyIntrusiveStrategyConstraint.mContext = mContext.getApplicationContext();
            frequencyIntrusiveStrategyConstraint.mKeyAttempt = mKeyAttempt;
            frequencyIntrusiveStrategyConstraint.mType = mType;
            frequencyIntrusiveStrategyConstraint.mFrequency = mFrequency;

            return frequencyIntrusiveStrategyConstraint;
        }
    }

    /********************/
    /** CON/DESTRUCTORS */
    /********************/

    protected String mKeyAttempt;
    protected int mFrequency;
    /**
     * Attempts counted since the last pass; it is 0 when the key is missing.
     */
    protected int mConstraintAttempt;
    protected Type mType;

    private FrequencyIntrusiveStrategyConstraint() {
    }

    /*******************************************************/
    /** SharedPreferencesIntrusiveStrategyConstraint */
    /*******************************************************/

    @Override
    public void initConstraint() {
        // The stored count is loaded first, so the increment below adds to the persisted value.
        super.initConstraint();

        // Each initialization of a session-type constraint adds one attempt and stores it.
        if (mType == Type.session) {
            // increase mConstraintAttempt
            saveValues();
        }
    }

    @Override
    protected void loadValues(SharedPreferences sharedPreferences) {
        mConstraintAttempt = sharedPreferences.getInt(mKeyAttempt, DEFAULT_ATTEMPT_VALUE);
    }

    @Override
    protected void saveValues(SharedPreferences.Editor editor) {
        // Every save adds one attempt before writing, so the stored value is the count including
        // this attempt.
        mConstraintAttempt++;
        editor.putInt(mKeyAttempt, mConstraintAttempt);
    }

    @Override
    protected void resetValues() {
        // Set to -1 so that reset(), which saves right after, stores 0.
        mConstraintAttempt = -1;
    }

    @Override
    public boolean canPassConstraint() {
        boolean canPassConstraint = false;

        // Example, type check with frequency 3 from a stored 0: calls 1 to 3 fail and store 1, 2
        // and 3; call 4 sees 3, passes and stores 1; the next pass is call 7. For type session the
        // counter drops to -1 before the save, so it is stored as 0, and the third initialization
        // after the pass brings it back to 3.
        if (mFrequency <= mConstraintAttempt) {
            mConstraintAttempt = DEFAULT_ATTEMPT_VALUE;
            if (mType == Type.session) mConstraintAttempt--;
            canPassConstraint = true;
        }

        // A check-type call always counts as an attempt; a session-type call writes only when it
        // passed, to store the restarted counter.
        if (mType == Type.check || canPassConstraint)
            saveValues();

        return canPassConstraint;
    }

    /**
     * Counting and restarting already happen in canPassConstraint, so a strategy pass needs no
     * extra work here.
     */
    @Override
    public void hasPassedAllConstraints() {
        // no effect
    }
}
