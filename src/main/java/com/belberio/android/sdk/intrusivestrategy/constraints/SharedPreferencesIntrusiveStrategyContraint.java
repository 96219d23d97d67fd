/*
 * Base for constraints whose state lives in the app's default shared preferences, so each subclass
 * key must not collide with other entries there. initConstraint loads the state through
 * loadValues. saveValues() opens an editor, lets the subclass write into it and applies it. The
 * subclass builders set mContext before either step runs.
 */
package com.belberio.android.sdk.intrusivestrategy.constraints;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class SharedPreferencesIntrusiveStrategyContraint extends IntrusiveStrategyConstraint {
    protected Context mContext;

    /*******************************************************/
    /** ContraintInterface */
    /*******************************************************/

    @Override
    public void initConstraint() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        loadValues(sharedPreferences);
    }


    /***********/
    /** PUBLIC */
    /***********/

    public void saveValues() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        saveValues(editor);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the call does not block.
        editor.apply();
    }

    /**
     * Clears the in-memory state, then persists it through the subclass's saveValues(editor),
     * which may change the value again before writing.
     */
    public void reset() {
        resetValues();
        saveValues();
    }


    /**************/
    /** PROTECTED */
    /**************/

    protected abstract void loadValues(SharedPreferences sharedPreferences);

    /**
     * Subclasses write their keys into the editor; the caller applies it.
     */
    protected abstract void saveValues(SharedPreferences.Editor editor);

    protected abstract void resetValues();
}
