/*
 * Builds an InputManager backed by a private SharedPreferences file taken from SolleVikSdk's
 * context.
 */
package app.input;

import app.sdk2.SolleVikSdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Input manager factory
 */
public class InputManagerFactory {

    /**
     * Gets SharedPreferences
     */
    private SharedPreferences getPreferences() {
        return SolleVikSdk.getContext().getSharedPreferences("dynamic_screen_screen_input_manager", Context.MODE_PRIVATE);
    }

    /**
     * Creates input manager
     */
    public InputManager createInputManager() {
        // Each call returns a new manager with its own cache and listeners over the same
        // preference file.
        return new SharedPreferencesInputManager(getPreferences());
    }

}
