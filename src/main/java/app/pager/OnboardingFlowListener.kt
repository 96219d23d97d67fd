package app.pager

import android.app.Activity
import androidx.annotation.IntRange
import app.action.ScreenAction
import app.config4.FlowEventListener
import pages.navigation.DynamicConfiguration.SwipeablePageContainer

/**
 * Events of an onboarding flow across its swipeable page containers.
 */
internal interface OnboardingFlowListener {

    /**
     * @param pageContainer current swipeable page container
     * @param lastIndex previous step of the swipeable page container, -1 if there is no previous one
     * @param stepIndex new current step of the swipeable page container
     */
    fun onStepChanged(
        pageContainer: SwipeablePageContainer,
        @IntRange(from = -1) lastIndex: Int,
        @IntRange(from = 0) stepIndex: Int,
    )

    /**
     * stepIndex may be null; the range applies only when an index is given.
     */
    fun onLayerActionsChanged(
        layer: PageLayer,
        @IntRange(from = 0) stepIndex: Int?,
        actions: List<ScreenAction>,
    )

    /**
     * sku may be null.
     */
    fun onSkipped(
        @IntRange(from = 0) stepIndex: Int,
        onBoardingSkipReason: FlowEventListener.OnBoardingEventType,
        sku: String?,
        finishAffinity: Boolean,
    )

    fun onPageContainerShown(pageContainer: SwipeablePageContainer)

    fun onStepShown(
        activity: Activity,
        @IntRange(from = 0) stepIndex: Int,
    )

    fun onPause(activity: Activity)
}
