/*
 * Limits an action to a fixed number of times across app sessions by keeping a counter in the
 * default shared preferences under a caller-chosen key. The counter is loaded when the owning
 * strategy initializes the constraint, and the constraint passes while the counter is below the
 * limit. With type actionDisplayed the counter grows each time the whole strategy passes; with
 * actionDone it grows only when the app calls actionDone. Each increment is written back at once,
 * and reset() brings the counter back to zero so the limit applies again.
 */
package com.belberio.android.sdk.intrusivestrategy.constraints;

import android.content.Context;
import android.content.SharedPreferences;

public class ActionsCrossSessionIntrusiveStrategyConstraint extends SharedPreferencesIntrusiveStrategyContraint {
    /***********/
    /** BUILDER */
    /***********/

    public enum Type {
        actionDisplayed,
        actionDone
    }

    public static class Builder {
        private Context mContext;
        private Type mType;
        private String mKeyNumberActionsDone;
        private int mNumberActionsToDo;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setKeyNumberActionsDone(String keyNumberActionsDone) {
            mKeyNumberActionsDone = keyNumberActionsDone;
            return this;
        }

        public Builder setNumberActionsToDo(int numberActionsToDo) {
            mNumberActionsToDo = numberActionsToDo;
            return this;
        }

        public ActionsCrossSessionIntrusiveStrategyConstraint build() {
            if (mContext == null)
                throw new IllegalArgumentException("use ActionsCrossSessionIntrusiveStrategyConstraint.Builder#with(Context)");
            if (mKeyNumberActionsDone == null || mKeyNumberActionsDone.isEmpty())
                throw new IllegalArgumentException("use ActionsCrossSessionIntrusiveStrategyConstraint.Builder#setKeyNumberActionsDone(String)");
            if (mType == null)
                throw new IllegalArgumentException("use ActionsCrossSessionIntrusiveStrategyConstraint.Builder#setType(Type)");
            // A limit of zero or less is rejected because canPassConstraint could then never
            // return true.
            if (mNumberActionsToDo <= 0)
                throw new IllegalArgumentException("use ActionsCrossSessionIntrusiveStrategyConstraint.Builder#setNumberActionsToDo(int)");

            ActionsCrossSessionIntrusiveStrategyConstraint actionsCrossSessionIntrusiveStrategyConstraint = new ActionsCrossSessionIntrusiveStrategyConstraint();
            // Keeps the application context so the constraint does not hold on to a possibly
            // short-lived Activity.
            actionsCrossSessionIntrusiveStrategyConstraint.mContext = mContext.getApplicationContext();
            actionsCrossSessionIntrusiveStrategyConstraint.mKeyNumberActionsDone = mKeyNumberActionsDone;
            actionsCrossSessionIntrusiveStrategyConstraint.mNumberActionsToDo = mNumberActionsToDo;
            actionsCrossSessionIntrusiveStrategyConstraint.mType = mType;
            return actionsCrossSessionIntrusiveStrategyConstraint;
        }
    }


    /********************/
    /** CON/DESTRUCTORS */
    /********************/

    protected String mKeyNumberActionsDone;
    protected int mNumberActionsToDo;
    /**
     * Persisted count; it stays 0 until initConstraint loads the stored value.
     */
    protected int mNumberActionsDone;
    protected Type mType;

    private ActionsCrossSessionIntrusiveStrategyConstraint() {
    }

    /*******************************************************/
    /** SharedPreferencesIntrusiveStrategyConstraint */
    /*******************************************************/

    @Override
    protected void loadValues(SharedPreferences sharedPreferences) {
        // A missing key reads as 0, so a fresh install starts with the full allowance.
        mNumberActionsDone = sharedPreferences.getInt(mKeyNumberActionsDone, 0);
    }

    @Override
    protected void saveValues(SharedPreferences.Editor editor) {
        editor.putInt(mKeyNumberActionsDone, mNumberActionsDone);
    }

    @Override
    protected void resetValues() {
        mNumberActionsDone = 0;
    }

    @Override
    public boolean canPassConstraint() {
        // Example: with a limit of 3, the constraint passes at counts 0, 1 and 2 and fails from 3
        // on.
        return mNumberActionsDone < mNumberActionsToDo;
    }

    @Override
    public void hasPassedAllConstraints() {
        // Only the display type counts here; the done type ignores strategy passes and waits for
        // actionDone.
        if(mType == Type.actionDisplayed) {
            mNumberActionsDone++;
            // Writes the new count right away so it survives the process ending.
            saveValues();
        }
    }

    /***********/
    /** PUBLIC */
    /***********/

    public void actionDone() {
        // Calls on a display-type constraint are ignored, so only one of the two counting paths
        // ever applies to a given constraint.
        if(mType == Type.actionDone) {
            mNumberActionsDone++;
            saveValues();
        }
    }
}
