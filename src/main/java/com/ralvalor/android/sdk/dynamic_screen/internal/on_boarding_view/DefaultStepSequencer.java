/*
 * Schedules a pager step's delayed actions on the main thread when the step's view attaches, and
 * cancels them all on detach. When a delay fires, its candidate actions run only if the listener
 * still reports this step as the current one. Videos start on attach and pause on detach.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.IntRange;

import java.util.List;

import action.selection.TargetedAction;
import app.action.DelayAction;
import app.action.FadeInAction;
import app.action.HideAction;
import app.action.ScreenAction;
import app.action.SurveyAction;
import app.config4.FlowEventListener;
import app.navigation.action.ActionDispatcher;

/**
 * Runs a step's delayed actions while its view is attached: when a delay ends and the step is
 * still the current one, a next-step action moves the pager on, show and hide actions change
 * their target's visibility. The step's videos play while it is attached.
 */
class DefaultStepSequencer implements StepSequencer {

    private final StepListener listener;
    private final List<ScreenAction> screenActions;
    @IntRange(from = 0)
    private final int step;
    /**
     * The handler is bound to the main looper, so delayed actions run on the UI thread. Its queue
     * holds only this sequencer's callbacks, which onDetached clears.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    DefaultStepSequencer(StepListener listener, List<ScreenAction> screenActions,
                         ActionDispatcher actions, FlowEventListener tracker, Activity launcher,
                         String screenName, String source, @IntRange(from = 0) int step) {
        this.listener = listener;
        this.screenActions = screenActions;
        this.step = step;
    }

    @Override
    public void onAttached() {
        listener.startVideos();
        // Each DelayAction schedules its candidates after getDelayMs. For example, delays of 1000
        // and 3000 ms fire one and three seconds after attach. Other action types are not
        // scheduled here.
        for (ScreenAction action : screenActions) {
            if (action instanceof DelayAction) {
                final DelayAction delayAction = (DelayAction) action;
                handler.postDelayed(() -> run(delayAction.getNextActionCandidates()), delayAction.getDelayMs());
            }
        }
    }

    @Override
    public void onDetached() {
        // A null token removes every pending callback, so no scheduled action of this step fires
        // after detach.
        handler.removeCallbacksAndMessages(null);
        listener.pauseVideos();
    }

    @Override
    public void resetSequence() {
        // Detaching first cancels the old delays, so restarting does not schedule them twice, and
        // every delay counts again from zero.
        onDetached();
        onAttached();
    }

    private void run(List<ScreenAction> actions) {
        // A delay that fires after the pager has moved on does nothing; for example, step 2's
        // delay firing while step 3 shows is dropped.
        if (listener.getCurrentStep() != step) return;
        for (ScreenAction action : actions) {
            // SurveyAction moves the pager past this step. HideAction and FadeInAction set their
            // target view hidden or visible. Other types are skipped.
            if (action instanceof SurveyAction) {
                listener.goToStepAfter(step);
            } else if (action instanceof HideAction) {
                listener.setViewVisible(((TargetedAction) action).getTargetResId(), false);
            } else if (action instanceof FadeInAction) {
                listener.setViewVisible(((TargetedAction) action).getTargetResId(), true);
            }
        }
    }
}
