package app.consent;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Gives the activity currently on screen, if any.
 */
public interface ActivityProvider {
    @Nullable
    Activity getActivity();
}
