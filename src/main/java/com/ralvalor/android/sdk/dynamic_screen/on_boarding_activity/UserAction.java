/*
 * Callbacks from the on-boarding activity to its presenter. onCreate hands over the flow id and
 * back behaviour, and the other methods report lifecycle, step changes, back presses, triggered
 * actions and loaded data. Every step argument is annotated as zero or more.
 */
package com.ralvalor.android.sdk.dynamic_screen.on_boarding_activity;

import android.app.Activity;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.core.on_boarding.ViewMode;

import java.util.List;

import app.action.ScreenAction;
import app.close_action.CloseAction.CloseActionBehaviour;

/**
 * What the on-boarding activity tells its presenter.
 */
interface UserAction {
    void onCreate(boolean isScreenFirstUsage, CloseActionBehaviour backPressedBehaviour, String flowId);

    void onStart(@IntRange(from = 0) int step);

    void onResume(@IntRange(from = 0) int step, Activity activity);

    void onPause(Activity activity);

    void onBackPressed(@IntRange(from = 0) int step);

    void onStepChanged(@IntRange(from = 0) int step);

    void onActionTriggered(@IntRange(from = 0) int step, ScreenAction action, @Nullable String viewId);

    void onDataLoaded(ViewMode mode, @IntRange(from = 0) int step, List<ScreenAction> screenActions);
}
