package com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view;

/**
 * Drives one on-boarding step while its view is attached to a window.
 */
interface StepSequencer {
    void onAttached();

    void onDetached();

    void resetSequence();
}
