package com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view;

import androidx.annotation.IntRange;

/**
 * What a step sequencer drives: the step's views and videos, and the pager's step.
 */
interface StepListener {
    void setViewVisible(int id, boolean show);

    void startVideos();

    void pauseVideos();

    void goToStepAfter(@IntRange(from = 0) int step);

    @IntRange(from = 0)
    int getCurrentStep();
}
