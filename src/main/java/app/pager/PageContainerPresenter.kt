/*
 * Turns onboarding flow events into pager screen calls and scroll listener events. Showing a page
 * container stores it, pushes its moving, static, foreground and background pages to the screen,
 * and sets swipeability from its swipeable flag. Step changes, step shown and pause go to the
 * scroll listener hub, and a skip closes the screen. Actions reported for each layer and step are
 * kept in a map.
 */
package app.pager

import android.annotation.SuppressLint
import android.app.Activity
import androidx.annotation.IntRange
import app.action.ScreenAction
import app.config4.FlowEventListener
import pages.navigation.DynamicConfiguration.SwipeablePageContainer
import java.util.Collections

internal class PageContainerPresenter(
    screen: PagerCallback,
    private val scrollListenerHub: ScrollListenerHub,
) : OnboardingFlowListener {

    /**
     * Latest container passed to onPageContainerShown.
     */
    private var currentPageContainer: SwipeablePageContainer? = null

    private val screen: PagerCallback = screen

    /**
     * For each layer, the latest actions for each step index; a null key holds actions reported
     * without a step.
     */
    private val actionsByLayer: HashMap<PageLayer, MutableMap<Int?, List<ScreenAction>>> = HashMap()

    /**
     * True exactly when the container is swipeable, and that result alone decides setSwipeable.
     */
    private fun isFullScreen(pageContainer: SwipeablePageContainer): Boolean =
        pageContainer.swipeable

    /**
     * Moving pages go to setMovingPages and static pages to setStaticPages; foreground and
     * background are shown only when present.
     */
    private fun applyPageContainerState(horizontalMultiPagePageContainer: SwipeablePageContainer) {
        screen.setMovingPages(horizontalMultiPagePageContainer.movingPages)
        screen.setStaticPages(horizontalMultiPagePageContainer.staticPages)

        horizontalMultiPagePageContainer.foregroundPage?.let { fgPage ->
            screen.showForegroundPage(fgPage)
        }

        horizontalMultiPagePageContainer.backgroundPage?.let { bgPage ->
            screen.showBackgroundPage(bgPage)
        }
    }

    @SuppressLint("Range")
    override fun onStepChanged(
        pageContainer: SwipeablePageContainer,
        @IntRange(from = -1) lastIndex: Int,
        @IntRange(from = 0) stepIndex: Int,
    ) {
        scrollListenerHub.onStepChanged(pageContainer, lastIndex, stepIndex)
    }

    @SuppressLint("UseSparseArrays")
    override fun onLayerActionsChanged(
        layer: PageLayer,
        @IntRange(from = 0) stepIndex: Int?,
        actions: List<ScreenAction>,
    ) {
        // Creates the layer's map on first use and replaces any earlier list for the same step;
        // the list is copied and wrapped read-only, so later changes by the caller are not seen.
        actionsByLayer.getOrPut(layer) { HashMap() }
            .put(stepIndex, Collections.unmodifiableList(ArrayList(actions)))
    }

    override fun onSkipped(
        @IntRange(from = 0) stepIndex: Int,
        onBoardingSkipReason: FlowEventListener.OnBoardingEventType,
        sku: String?,
        finishAffinity: Boolean,
    ) {
        // Only finishAffinity is used; the step, reason and sku do not affect closing.
        screen.close(finishAffinity)
    }

    override fun onPageContainerShown(pageContainer: SwipeablePageContainer) {
        currentPageContainer = pageContainer
        // Foreground and background pages are pushed only when present, so a container without
        // them leaves the screen's earlier ones untouched.
        applyPageContainerState(pageContainer)

        screen.setSwipeable(isFullScreen(pageContainer))
    }

    override fun onStepShown(activity: Activity, @IntRange(from = 0) stepIndex: Int) {
        scrollListenerHub.onStepShown(stepIndex)
    }

    override fun onPause(activity: Activity) {
        scrollListenerHub.onStopped()
    }
}
