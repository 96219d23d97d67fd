package com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view;

import android.app.Activity;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.core.binder.ScreenViewBinder;
import com.ralvalor.android.sdk.dynamic_screen.core.collector.ActionCollector;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView;

import action.selection.TargetedAction;
import app.action.DelayAction;
import app.action.OpenUrlAction;
import app.action.RefreshAction;
import app.action.ScreenAction;
import app.sollevik.view.Views;

/**
 * The page presenter of a legacy on-boarding view: registers the page's videos and the targets of
 * its fade-on-scroll actions, and makes each other action's target view run it on click (an
 * open-URL action opens its URL, any other is handed to the listener). Delayed actions are left
 * to the step sequencer.
 */
class Presenter {

    interface Listener {
        void registerVideoView(SolleVikVideoReaderView solleVikVideoReaderView);

        void registerActionView(View fadeableView);

        void setNavigationEnabled(boolean stepOnBoardingNavigationEnabled);

        void openUrl(String urlStr);

        void resetSequence();

        void onActionTriggered(ScreenAction action, @Nullable String viewId);

        String getViewText(@IdRes int viewId);
    }

    private final Listener listener;
    private final View root;
    private final ActionCollector actionCollector = new ActionCollector(this::install);

    Presenter(Activity activity, Listener listener, View root, ScreenViewBinder screenViewBinder,
              String screenName, String source, String screenId) {
        this.listener = listener;
        this.root = root;
        for (SolleVikVideoReaderView video : Views.INSTANCE.findViewsOfType(root, SolleVikVideoReaderView.class)) {
            listener.registerVideoView(video);
        }
    }

    ActionCollector getActionCollector() {
        return actionCollector;
    }

    private void install(final ScreenAction action) {
        if (!(action instanceof TargetedAction) || action instanceof DelayAction) return;
        final View target = root.findViewById(((TargetedAction) action).getTargetResId());
        if (target == null) return;
        if (action instanceof RefreshAction) {
            listener.registerActionView(target);
            return;
        }
        target.setOnClickListener(v -> {
            if (action instanceof OpenUrlAction) {
                listener.openUrl(((OpenUrlAction) action).getUrl());
            } else {
                listener.onActionTriggered(action, String.valueOf(v.getId()));
            }
        });
    }
}
