/*
 * Hosts one on-boarding screen: setup binds page data into this layout, gathers the actions
 * declared under the metadata view, hands them to a presenter's action collector and to the
 * caller's listener, then builds a step sequencer that drives visibility, videos and step changes.
 * The presenter and sequencer reach back into this view through anonymous listeners, which
 * register video and action views in shared fields, toggle child views by id and forward
 * navigation to the caller. The sequencer is started on attach and stopped on detach, and setup
 * starts it at once if the view is already attached.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;
import app.action.ScreenAction;
import pages.navigation.DynamicConfiguration.Page;
import com.ralvalor.android.sdk.dynamic_screen.core.binder.ScreenViewBinder;
import com.ralvalor.android.sdk.dynamic_screen.core.collector.ActionCollector;
import app.sdk2.SolleVikSdk;
import com.ralvalor.android.sdk.dynamic_screen.core.on_boarding.ViewMode;
import app.config4.FlowEventListener;
import com.ralvalor.android.sdk.dynamic_screen.internal.web.WebLauncher;
import app.navigation.action.ActionDispatcher;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikMetadataView;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikHorizontalMultiPageContainerStepIndicatorView;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikActionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnBoardingView extends FrameLayout {

    /**
     * Callbacks the host supplies; getScreenId is read while building the presenter, and the step
     * methods are forwarded from the sequencer's listener.
     */
    public interface OnBoardingViewListener {

        void onDataLoaded(ViewMode screenModel,
                          @IntRange(from = 0) int step,
                          List<ScreenAction> screenActions);

        void goToStepAfter(@IntRange(from = 0) int step);

        @IntRange(from = 0)
        int getCurrentStep();
        String getScreenId();
        void setNavigationEnabled(boolean stepOnBoardingNavigationEnabled);
        void onActionTriggered(ScreenAction action, @Nullable String viewId);
    }

    /**
     * Keyed by view id, so two videos sharing an id keep only the last one registered; startVideos
     * and pauseVideos walk these values.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, SolleVikVideoReaderView> videoViews = new HashMap<>();
    /**
     * Views the presenter registers as action views; setFadeableAlpha changes the alpha of every
     * entry.
     */
    private final List<View> fadeableViews = new ArrayList<>();
    private final List<SolleVikHorizontalMultiPageContainerStepIndicatorView> stepIndicatorViews = new ArrayList<>();

    /**
     * Assigned by setup and null before it, which is why the attach and detach hooks check for
     * null.
     */
    private StepSequencer presenter;

    public OnBoardingView(@NonNull Context context) {
        super(context);
    }

    public OnBoardingView(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the presenter with the fixed "on_boarding" and "app_launch" strings and the
     * listener's screen id; the cast requires the view's context to be an Activity, otherwise it
     * throws ClassCastException.
     */
    private Presenter createPresenter(final OnBoardingViewListener listener) {
        String screenId = listener.getScreenId();
        Activity context = (Activity) getContext();

        Presenter.Listener presenterListener = new Presenter.Listener() {

            @Override
            public void registerVideoView(SolleVikVideoReaderView solleVikVideoReaderView) {
                videoViews.put(solleVikVideoReaderView.getId(), solleVikVideoReaderView);
            }

            @Override
            public void registerActionView(View fadeableView) {
                fadeableViews.add(fadeableView);
            }

            @Override
            public void setNavigationEnabled(boolean stepOnBoardingNavigationEnabled) {
                listener.setNavigationEnabled(stepOnBoardingNavigationEnabled);
            }

            @Override
            public void openUrl(String urlStr) {
                WebLauncher.open((Activity) getContext(), urlStr);
            }

            // Delegates to the sequencer held in the field by setup, not to the presenter being
            // built here.
            @Override
            public void resetSequence() {
                presenter.resetSequence();
            }

            @Override
            public void onActionTriggered(ScreenAction action, @Nullable String viewId) {
                listener.onActionTriggered(action, viewId);
            }

            // The id must resolve to a TextView inside this view; its current text is returned as
            // a String.
            @Override
            public String getViewText(@IdRes int viewId) {
                return ((TextView) findViewById(viewId)).getText().toString();
            }
        };

        ScreenViewBinder screenViewBinder = new ScreenViewBinder(context);
        return new Presenter(
                context, //
                presenterListener, //
                this, //
                screenViewBinder, //
                "on_boarding", //
                "app_launch", //
                screenId //
        );
    }

    /**
     * Combines the flow event listener and action dispatcher taken from the SDK's companion with
     * the collected actions and the starting step.
     */
    private StepSequencer createStepSequencer(@IntRange(from = 0) int step,
                                              List<ScreenAction> screenActions,
                                              OnBoardingViewListener listener) {
        StepListener stepListener = createListener(listener);
        FlowEventListener tracker = SolleVikSdk.Companion.getFlowEventListener();
        ActionDispatcher actions = SolleVikSdk.Companion.getActionDispatcher();
        Activity launcher = (Activity) getContext();
        return new DefaultStepSequencer(
                stepListener, //
                screenActions, //
                actions, //
                tracker, //
                launcher, //
                "on_boarding", //
                "app_launch", //
                step //
        );
    }

    private com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view.StepListener createListener(final OnBoardingViewListener listener) {
        return new com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view.StepListener() {
            // The id must exist under this view; hidden views use GONE, so they give up their
            // layout space rather than only becoming invisible.
            @Override
            public void setViewVisible(int id, boolean show) {
                View view = findViewById(id);
                if (show) {
                    view.setVisibility(VISIBLE);
                } else {
                    view.setVisibility(GONE);
                }
            }

            @Override
            public void startVideos() {
                for (SolleVikVideoReaderView video : videoViews.values()) {
                    video.startVideo();
                }
            }

            @Override
            public void pauseVideos() {
                for (SolleVikVideoReaderView video : videoViews.values()) {
                    video.pauseVideo();
                }
            }

            @Override
            public void goToStepAfter(@IntRange(from = 0) int step) {
                listener.goToStepAfter(step);
            }

            @Override
            @IntRange(from = 0)
            public int getCurrentStep() {
                return listener.getCurrentStep();
            }
        };
    }

    /**
     * Only direct children of the metadata view are scanned, and only SolleVikActionView children
     * contribute, in child order, so nested action views are not found. A missing metadata view
     * throws IllegalStateException, so the bound layout must contain ds_metadata_id.
     */
    private List<ScreenAction> collectActions() {
        @IdRes
        int id = R.id.ds_metadata_id;
        SolleVikMetadataView solleVikMetadataView = findViewById(id);
        if (solleVikMetadataView == null) {
            String msg = "Cannot find SolleVikMetadataView with id R.id.ds_metadata_id: " + id;
            throw new IllegalStateException(msg);
        }
        List<ScreenAction> screenActions = new ArrayList<>();
        for (int i = 0; i < solleVikMetadataView.getChildCount(); i++) {
            View child = solleVikMetadataView.getChildAt(i);
            if (child instanceof SolleVikActionView) {
                SolleVikActionView actionView = (SolleVikActionView) child;
                screenActions.add(actionView.getAction());
            }
        }
        return screenActions;
    }

    /**
     * Unlike the metadata lookup, a missing indicator or a view of another type is skipped
     * silently and nothing is added.
     */
    private void registerStepIndicator() {
        @IdRes
        int id = R.id.ds_step_indicator_id;
        View view = findViewById(id);
        if (view == null) return;
        if (!(view instanceof SolleVikHorizontalMultiPageContainerStepIndicatorView)) return;
        stepIndicatorViews.add((SolleVikHorizontalMultiPageContainerStepIndicatorView) view);
    }

    public void setFadeableAlpha(@FloatRange(from = 0, to = 1) float alpha) {
        for (View fadeableView : fadeableViews) {
            fadeableView.setAlpha(alpha);
        }
    }

    /**
     * Returns a copy, so callers cannot add or remove entries in the internal list.
     */
    public List<SolleVikHorizontalMultiPageContainerStepIndicatorView> getOnBoardingStepIndicatorViews() {
        return new ArrayList<>(stepIndicatorViews);
    }

    public void setup(ViewMode screenModel,
               @IntRange(from = 0) int step,
               Page screenData,
               OnBoardingViewListener listener) {
        // Binding must come first: collectActions and registerStepIndicator look up views that
        // exist only after the page data is bound.
        new ScreenViewBinder(getContext()).bind(screenData, this);
        Presenter presenter = createPresenter(listener);
        ActionCollector actionCollector = presenter.getActionCollector();
        List<ScreenAction> screenActions = collectActions();
        // Each action goes to the presenter's collector; the same list then reaches the listener
        // and the sequencer.
        for (ScreenAction screenAction : screenActions) {
            actionCollector.add(screenAction);
        }
        listener.onDataLoaded(screenModel, step, screenActions);
        registerStepIndicator();
        // The sequencer gets the same step already passed to onDataLoaded, so listener and
        // sequencer start from one value.
        this.presenter = createStepSequencer(step, screenActions, listener);
        // A view attached before setup got no sequencer in onAttachedToWindow, so it starts here.
        if (isAttachedToWindow()) this.presenter.onAttached();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) presenter.onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The sequencer is told before the framework's own detach handling, mirroring attach,
        // where it is told after.
        if (presenter != null) presenter.onDetached();
        super.onDetachedFromWindow();
    }
}
