/*
 * Builds the on-boarding screen from the synchronized configuration and then handles its back
 * presses and page actions. onCreate stores the back behaviour, finds the container placed under
 * the flow id and hands its foreground, static and moving pages to the Screen. If no swipeable
 * container is found it reports an error and closes. Actions run recursively through their
 * next-action candidates. The lifecycle, step and data callbacks do nothing.
 */
package com.ralvalor.android.sdk.dynamic_screen.on_boarding_activity;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.core.on_boarding.ViewMode;
import com.ralvalor.android.sdk.dynamic_screen.core.settings.Settings;

import java.util.List;

import app.action.FinishAction2;
import app.action.OnBoardingCompleteAction;
import app.action.ReturnToAppAction;
import app.action.ScreenAction;
import app.close_action.CloseAction.CloseActionBehaviour;
import app.config4.AppError;
import app.config4.ErrorDispatcher;
import app.config4.FlowEventListener;
import dynamicconfig.sync.SynchronizationManager;
import navigation.layer.LayerNavigationApi;
import onboarding.OnBoardingManager;
import pages.navigation.DynamicConfiguration;

/**
 * Shows the flow's horizontal multi-page container from the synchronized configuration (the
 * flow id is its placement key): the foreground page as overlay, the static pages as the steps'
 * descriptions and the moving pages in the pager. Runs the actions the pages trigger and the back
 * behaviour it was started with.
 */
class OnBoardingPresenter implements UserAction {

    private final Screen screen;
    private final OnBoardingManager appStorage;
    private final SynchronizationManager synchronizationManager;
    /**
     * Defaults to NOTHING, so a back press before onCreate is ignored.
     */
    private CloseActionBehaviour backPressedBehaviour = CloseActionBehaviour.NOTHING;

    OnBoardingPresenter(Screen screen, OnBoardingManager appStorage, Settings settings,
                        LayerNavigationApi navigator, SynchronizationManager synchronizationManager,
                        FlowEventListener flowTracker, Context appContext, String screenName,
                        String source) {
        this.screen = screen;
        this.appStorage = appStorage;
        this.synchronizationManager = synchronizationManager;
    }

    @Override
    public void onCreate(boolean isScreenFirstUsage, CloseActionBehaviour backPressedBehaviour, String flowId) {
        this.backPressedBehaviour = backPressedBehaviour;
        // The configuration may be null. A null configuration, a missing container and a
        // non-swipeable one all take the same error path, since instanceof is false for null.
        DynamicConfiguration configuration = synchronizationManager.getConfiguration();
        DynamicConfiguration.PageContainer container = configuration == null ? null
                : configuration.getPageContainerByPlacement(flowId);
        if (!(container instanceof DynamicConfiguration.SwipeablePageContainer)) {
            ErrorDispatcher.INSTANCE.reportError(AppError.ErrorType.OnBoardingFailed, "no on-boarding pages for " + flowId);
            // Closes without clearing the parent activity.
            screen.close(false);
            return;
        }
        DynamicConfiguration.SwipeablePageContainer pages = (DynamicConfiguration.SwipeablePageContainer) container;
        // The overlay is set only when present, but descriptions and pages are always set.
        if (pages.getForegroundPage() != null) {
            screen.setOverlay(pages.getForegroundPage());
        }
        screen.setDescriptions(pages.getStaticPages());
        screen.setPages(pages.getMovingPages());
    }

    @Override
    public void onStart(int step) {
    }

    @Override
    public void onResume(int step, Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onBackPressed(int step) {
        // FINISH closes only this screen and FINISH_AFFINITY also clears the parent. Any other
        // behaviour ignores the back press.
        switch (backPressedBehaviour) {
            case FINISH:
                screen.close(false);
                break;
            case FINISH_AFFINITY:
                screen.close(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStepChanged(int step) {
    }

    @Override
    public void onActionTriggered(int step, ScreenAction action, @Nullable String viewId) {
        // At most one branch matches. A completion action only records completion and leaves the
        // screen open.
        if (action instanceof OnBoardingCompleteAction) {
            appStorage.markCompleted();
        } else if (action instanceof FinishAction2) {
            screen.close(((FinishAction2) action).getFinishAffinity());
        } else if (action instanceof ReturnToAppAction) {
            screen.close(false);
        }
        // Candidates run depth-first with the same step and viewId. Example: a completion action
        // whose candidate is a finish action marks completion and then closes the screen.
        for (ScreenAction next : action.getNextActionCandidates()) {
            onActionTriggered(step, next, viewId);
        }
    }

    @Override
    public void onDataLoaded(ViewMode mode, int step, List<ScreenAction> screenActions) {
    }
}
