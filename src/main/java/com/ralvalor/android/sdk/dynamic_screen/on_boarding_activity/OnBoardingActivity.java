/*
 * Runs an onboarding flow made of a swipeable pager of pages, a stack of description views shown
 * one at a time above it, an overlay view and a loading spinner. Lifecycle events, back presses,
 * step changes and view actions are forwarded to a presenter built from DependencyGraph, which
 * calls back through the Screen interface to fill the overlay, descriptions and pages or to close
 * the activity. The flow id and back-press behaviour travel as string extras written by start and
 * read back in onCreate. The Screen and delegate callbacks dereference view fields that onCreate
 * assigns, so they rely on being called only after it.
 */
package com.ralvalor.android.sdk.dynamic_screen.on_boarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ralvalor.android.sdk.dynamic_screen.R;
import dynamicconfig.sync.SynchronizationManager;
import pages.navigation.DynamicConfiguration.Page;
import com.ralvalor.android.sdk.dynamic_screen.core.graph.DependencyGraph;
import app.action.ScreenAction;
import app.config4.FlowEventListener;
import com.ralvalor.android.sdk.dynamic_screen.core.on_boarding.ViewMode;
import com.ralvalor.android.sdk.dynamic_screen.core.settings.Settings;
import onboarding.OnBoardingManager;
import app.close_action.CloseAction.CloseActionBehaviour;
import com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view.OnBoardingView;
import app.config4.AppError;
import app.config4.ErrorDispatcher;
import navigation.layer.LayerNavigationApi;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikHorizontalMultiPageContainerStepIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingActivity extends AppCompatActivity {

    private static final String TAG = "DS_OnBoardingActivity";
    /**
     * Intent extra keys shared by start, which writes them, and extractExtra, which reads them
     * back.
     */
    private static final String EXTRA_KEY_BACK_PRESSED_BEHAVIOUR = "EXTRA_KEY_BACK_PRESSED_BEHAVIOUR";
    private static final String EXTRA_KEY_FLOW_ID = "EXTRA_KEY_FLOW_ID";

    /**
     * String forms of CloseActionBehaviour; the two converter methods map them both ways, so the
     * values must stay distinct for the round trip to work.
     */
    private static final String BACK_PRESSED_BEHAVIOUR_NOTHING = "BACK_PRESSED_BEHAVIOUR_NOTHING";
    private static final String BACK_PRESSED_BEHAVIOUR_FINISH = "BACK_PRESSED_BEHAVIOUR_FINISH";
    private static final String BACK_PRESSED_BEHAVIOUR_FINISH_WITH_AFFINITY = "BACK_PRESSED_BEHAVIOUR_FINISH_WITH_AFFINITY";

    private View loader;
    private FrameLayout staticDescriptionContainer;
    private OnBoardingView overlay;
    private OnBoardingViewPager viewPager;
    /**
     * Fields initialize in textual order during construction, so the presenter exists before
     * onCreate runs and before any view or launch extra is available.
     */
    private UserAction userAction = createUserAction();
    private List<OnBoardingView> descriptions = new ArrayList<>();
    private OnBoardingView.OnBoardingViewListener viewDelegate = createViewDelegate();
    /**
     * Declared after viewDelegate so the adapter receives the already-built delegate; moving it
     * above would pass null.
     */
    private OnBoardingPagerAdapter adapter = new OnBoardingPagerAdapter(viewDelegate);
    /**
     * Null until onCreate calls extractExtra.
     */
    private LaunchExtras extra;

    /**
     * Launches the activity, encoding the back-press behaviour as a string extra; a null or
     * unsupported behaviour throws before anything is started.
     */
    public static void start(Context context, String screenId, CloseActionBehaviour backPressedBehaviour) {
        final Intent intent = new Intent(context, OnBoardingActivity.class);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        final String backPressedBehaviourString = convertBackPressedBehaviourToString(backPressedBehaviour);
        intent.putExtra(EXTRA_KEY_BACK_PRESSED_BEHAVIOUR, backPressedBehaviourString);
        intent.putExtra(EXTRA_KEY_FLOW_ID, screenId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        staticDescriptionContainer = findViewById(R.id.on_boarding_static_description_container);
        overlay = findViewById(R.id.on_boarding_overlay);
        viewPager = findViewById(R.id.on_boarding_view_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(createOnPageChangeListener());
        loader = findViewById(R.id.on_boarding_loader);
        ProgressBar progressBar = findViewById(R.id.on_boarding_progress_bar);
        // Tints the loader's spinner white by multiplying its drawable's colours.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        extra = extractExtra();
        // A saved state exists only when the activity is being recreated, so true means a fresh
        // launch.
        boolean isScreenFirstUsage = savedInstanceState == null;
        userAction.onCreate(isScreenFirstUsage, extra.backPressedBehaviour, extra.flowId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        userAction.onStart(getCurrentStepIndex());
    }

    @Override
    protected void onResume() {
        super.onResume();
        userAction.onResume(getCurrentStepIndex(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        userAction.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish on back does not happen; the presenter
        // decides what back does for the current step.
        userAction.onBackPressed(getCurrentStepIndex());
    }

    private ViewPager.OnPageChangeListener createOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            // Last position reported to the presenter; -1 means nothing has been reported, so the
            // first callback always reports, position 0 included.
            private int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Before setDescriptions has run, the fades are skipped, but step reporting below
                // still happens.
                if (!descriptions.isEmpty()) {
                    // Runs while lastPosition still holds the previous step, which
                    // computeTargetPage needs in order to tell a backward swipe from a forward
                    // one.
                    final int targetPage = computeTargetPage(position, positionOffset);
                    OnBoardingView targetDescription = descriptions.get(targetPage);
                    setActiveDescription(targetPage);
                    // Indexes the description list by pager position, so it needs one description
                    // per page in the same order.
                    OnBoardingView currentDescription = descriptions.get(position);
                    OnBoardingView nextDescription = null;
                    if (position + 1 < descriptions.size()) {
                        nextDescription = descriptions.get(position + 1);
                    }

                    // The current step fades out over the first quarter of the scroll,
                    // the next one fades in over the last quarter.
                    float iconPercentHideProgress = (((1 - positionOffset) * 2) - 1) * 2 - 1;
                    // Hide alpha works out to 1 - 4 * offset and show alpha to 4 * offset - 3,
                    // each clamped at 0; at offset 0.1 hide is 0.6 and show is 0, at offset 0.9
                    // hide is 0 and show is 0.6.
                    iconPercentHideProgress = Math.max(iconPercentHideProgress, 0f);
                    float iconPercentShowProgress = ((positionOffset * 2) - 1) * 2 - 1;
                    iconPercentShowProgress = Math.max(iconPercentShowProgress, 0);

                    if (currentDescription != null) {
                        currentDescription.setFadeableAlpha(iconPercentHideProgress);
                    }

                    if (nextDescription != null) {
                        nextDescription.setFadeableAlpha(iconPercentShowProgress);
                    }
                    // The visible target takes the show alpha past the midpoint and the hide alpha
                    // before it, so between offsets 0.25 and 0.75 it is fully transparent while
                    // the switch happens.
                    if (positionOffset > 0.5F) {
                        targetDescription.setFadeableAlpha(iconPercentShowProgress);
                    } else {
                        targetDescription.setFadeableAlpha(iconPercentHideProgress);
                    }
                }

                // position is the left-hand page, so a backward swipe from step 2 reports step 1
                // as soon as the drag begins.
                if (lastPosition == position) {
                    return;
                }

                userAction.onStepChanged(position);
                lastPosition = position;
                // Re-enables swiping on every step change.
                viewPager.setPagingEnabled(true);
            }

            // Every description except the target is set to GONE, so exactly one is visible in the
            // stacked container.
            private void setActiveDescription(int targetPage) {
                for (int i = 0; i < descriptions.size(); i++) {
                    View description = descriptions.get(i);
                    if (i == targetPage) {
                        description.setVisibility(View.VISIBLE);
                    } else {
                        description.setVisibility(View.GONE);
                    }
                }
            }

            // The displayed page switches once the scroll passes halfway from the last settled position.
            private int computeTargetPage(int position, float positionOffset) {
                // A lastPosition of -1 is treated as 0; with lastPosition 2, position 2 and offset
                // 0.7 the target is page 3, and offset 0.3 keeps page 2.
                int computedLastPosition = lastPosition < 0 ? 0 : lastPosition;
                if (computedLastPosition == position) {
                    return positionOffset > 0.5F ? (position + 1) : position;
                } else if (computedLastPosition == position + 1) {
                    // Backward swipe from step 2: position is 1, and offset 0.7 still shows page
                    // 2, while offset 0.3 shows page 1.
                    return positionOffset < 0.5F ? position : position + 1;
                }
                // A jump of more than one page shows the left-hand page as is.
                return position;
            }

            // Step changes are taken from onPageScrolled, so selection and state callbacks are
            // left empty.
            @Override
            public void onPageSelected(@IntRange(from = 0) int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

    }

    private Screen createScreen() {
        return new Screen() {

            @Override
            public void close(boolean shouldClearParentActivity) {
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity.
                if (shouldClearParentActivity) {
                    OnBoardingActivity.this.finishAffinity();
                } else {
                    finish();
                }
            }

            @Override
            public void setOverlay(Page description) {
                // The overlay always uses step index 0; each of its step indicators is bound to
                // the pager so it follows swipes.
                overlay.setup(ViewMode.OVERLAY, 0, description, viewDelegate);
                for (SolleVikHorizontalMultiPageContainerStepIndicatorView stepIndicatorView : overlay.getOnBoardingStepIndicatorViews()) {
                    stepIndicatorView.setViewPager(viewPager);
                }
            }

            @Override
            public void setDescriptions(List<Page> descriptions) {
                // Both the container and the list are cleared first, so a repeated call replaces
                // the descriptions rather than appending to them.
                staticDescriptionContainer.removeAllViews();
                OnBoardingActivity.this.descriptions.clear();

                for (int stepIndex = 0; stepIndex < descriptions.size(); stepIndex += 1) {
                    Page stepDescription = descriptions.get(stepIndex);
                    OnBoardingView stepView = new OnBoardingView(OnBoardingActivity.this);
                    // The list index matches the step index passed here, which onPageScrolled
                    // relies on when it looks views up by pager position.
                    stepView.setup(ViewMode.DESCRIPTION, stepIndex, stepDescription, viewDelegate);
                    OnBoardingActivity.this.descriptions.add(stepView);
                    staticDescriptionContainer.addView(stepView);
                }
            }

            @Override
            public void setPages(List<Page> descriptions) {
                // The pages go to the pager adapter, while setDescriptions builds the separate
                // stacked views above it.
                adapter.setDescriptions(descriptions);
            }
        };
    }

    private UserAction createUserAction() {
        final Screen screen = createScreen();
        // Every collaborator comes from DependencyGraph, which must be ready before the activity
        // is constructed.
        final OnBoardingManager appStorage = DependencyGraph.getAppStorage();
        final Settings settings = DependencyGraph.getSettings();
        final LayerNavigationApi navigator = DependencyGraph.getNavigator();
        final SynchronizationManager dependencies = DependencyGraph.getDependenciesProvider().get();
        final Context appContext = DependencyGraph.getAppContext();
        final FlowEventListener flowTracker = DependencyGraph.getFlowTracker();
        // The flow id is not known at this point; it reaches the presenter later through onCreate.
        return new OnBoardingPresenter(screen, appStorage, settings, navigator, dependencies, flowTracker, appContext, "on_boarding", "app_launch");
    }

    private OnBoardingView.OnBoardingViewListener createViewDelegate() {
        return new OnBoardingView.OnBoardingViewListener() {

            @Override
            public void setNavigationEnabled(boolean isEnabled) {
                // Disabling navigation shows the loader and enabling it hides the loader.
                if (isEnabled) {
                    loader.setVisibility(View.GONE);
                } else {
                    loader.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onActionTriggered(ScreenAction type, @Nullable String uri) {
                // Each action is tagged with the pager's current step before it goes to the
                // presenter.
                userAction.onActionTriggered(getCurrentStep(), type, uri);
            }

            @Override
            public void onDataLoaded(ViewMode mode, @IntRange(from = 0) int currentStep, List<ScreenAction> mediaList) {
                userAction.onDataLoaded(mode, currentStep, mediaList);
            }

            @IntRange(from = 0)
            @Override
            public int getCurrentStep() {
                return getCurrentStepIndex();
            }

            @Override
            public void goToStepAfter(@IntRange(from = 0) int step) {
                // Moves the pager forward by one page from the given step, not from the current
                // one.
                viewPager.setCurrentItem(step + 1);
            }

            @Override
            public String getScreenId() {
                // Null if called before onCreate has read the extras.
                return extra.flowId;
            }
        };
    }

    private LaunchExtras extractExtra() {
        Intent intent = getIntent();
        // Each missing piece is reported and logged, then replaced with NOTHING and the default
        // flow id from Settings.
        if (intent == null) {
            ErrorDispatcher.INSTANCE.reportError(AppError.ErrorType.OnBoardingFailed, "intent is null");
            Log.e(TAG, "intent is null");
            return new LaunchExtras(CloseActionBehaviour.NOTHING, DependencyGraph.getSettings().getDefaultFlowId());
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            ErrorDispatcher.INSTANCE.reportError(AppError.ErrorType.OnBoardingFailed, "intent extras are null");
            Log.e(TAG, "intent extras are null");
            return new LaunchExtras(CloseActionBehaviour.NOTHING, DependencyGraph.getSettings().getDefaultFlowId());
        }
        String backPressedBehaviourString = extras.getString(EXTRA_KEY_BACK_PRESSED_BEHAVIOUR);
        if (backPressedBehaviourString == null) {
            ErrorDispatcher.INSTANCE.reportError(AppError.ErrorType.OnBoardingFailed, "backPressedBehaviourString is null");
            Log.e(TAG, "backPressedBehaviourString is null");
            return new LaunchExtras(CloseActionBehaviour.NOTHING, DependencyGraph.getSettings().getDefaultFlowId());
        }
        CloseActionBehaviour backPressedBehaviour = convertBackPressedBehaviourFromString(backPressedBehaviourString);
        // Only the behaviour string is checked, so a missing flow id comes back null; an unknown
        // behaviour string throws from the converter, which fails onCreate.
        return new LaunchExtras(backPressedBehaviour, intent.getStringExtra(EXTRA_KEY_FLOW_ID));
    }

    @IntRange(from = 0)
    private int getCurrentStepIndex() {
        // The pager's current item, 0 before any page is shown.
        return viewPager.getCurrentItem();
    }

    private static String convertBackPressedBehaviourToString(CloseActionBehaviour backPressedBehaviour) {
        // Must stay in step with the string constants and the reverse converter; any unmapped
        // constant throws.
        switch (backPressedBehaviour) {
            case NOTHING:
                return BACK_PRESSED_BEHAVIOUR_NOTHING;
            case FINISH:
                return BACK_PRESSED_BEHAVIOUR_FINISH;
            case FINISH_AFFINITY:
                return BACK_PRESSED_BEHAVIOUR_FINISH_WITH_AFFINITY;
            default:
                throw new IllegalStateException("Behaviour not supported: " + backPressedBehaviour);
        }
    }

    private static CloseActionBehaviour convertBackPressedBehaviourFromString(String backPressedBehaviourString) {
        // The reverse of convertBackPressedBehaviourToString; an unmapped string throws.
        switch (backPressedBehaviourString) {
            case BACK_PRESSED_BEHAVIOUR_NOTHING:
                return CloseActionBehaviour.NOTHING;
            case BACK_PRESSED_BEHAVIOUR_FINISH:
                return CloseActionBehaviour.FINISH;
            case BACK_PRESSED_BEHAVIOUR_FINISH_WITH_AFFINITY:
                return CloseActionBehaviour.FINISH_AFFINITY;
            default:
                throw new IllegalStateException("Behaviour not supported: " + backPressedBehaviourString);
        }
    }

    /**
     * Immutable pair of launch values, built only by extractExtra.
     */
    private class LaunchExtras {
        final CloseActionBehaviour backPressedBehaviour;
        final String flowId;

        private LaunchExtras(CloseActionBehaviour backPressedBehaviour, String flowId) {
            this.backPressedBehaviour = backPressedBehaviour;
            this.flowId = flowId;
        }
    }
}
