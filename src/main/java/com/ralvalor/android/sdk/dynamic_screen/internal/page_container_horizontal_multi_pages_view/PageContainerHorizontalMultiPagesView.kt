/*
 * A ConstraintLayout that hosts a multi-step onboarding flow. It inflates a layout that holds a
 * fixed background page, a fixed foreground page, a frame of static per-step pages and a ViewPager
 * of moving pages. A PageContainerPresenter fills these through the PagerCallback methods. The
 * page views call back through one shared PageCallbacks object, which moves the pager and passes
 * layer actions to the presenter. While the user swipes, a page change listener crossfades the
 * static pages and reports step changes, and activity pause/resume is forwarded to every layer
 * while the view is attached.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import app.action.ScreenAction
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.IdRes
import androidx.annotation.IntRange
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import app.close_action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import pages.navigation.DynamicConfiguration.Page
import pages.navigation.DynamicConfiguration.SwipeablePageContainer
import app.pager.OnboardingFlowListener
import app.pager.PageContainerPagerAdapter
import app.pager.PageContainerPresenter
import app.pager.PageLayer
import app.pager.PagerCallback
import app.config4.FlowEventListener
import navigation.layer.LayerNavigationFlow
import placement.PlacementRequest
import app.sdk2.SolleVikSdk

/**
 * The context must be an AppCompatActivity, because attach and detach cast it. It must also be a
 * PageContainerActivity, because the scroll listener casts it.
 */
internal class PageContainerHorizontalMultiPagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The host implements this to end the screen. It is called only when the presenter asks to
     * close.
     */
    interface MultiPagesViewListener {
        fun finish(finishAffinity: Boolean)
    }

    // Create
    private val inflatedView = inflateLayout(this, R.layout.b)

    // Find Views
    private val pageFrame = findView<FrameLayout>(R.id.g)
    /**
     * The fixed PageLayer.BACKGROUND page, filled by showBackgroundPage.
     */
    private val backgroundPage =
        findView<PageContainerHorizontalMultiPagesPageView>(R.id.c)
    /**
     * The fixed PageLayer.FOREGROUND page, filled by showForegroundPage.
     */
    private val foregroundPage =
        findView<PageContainerHorizontalMultiPagesPageView>(R.id.d)
    /**
     * A custom pager that supports disabling paging and a custom animation duration.
     */
    private val viewPager = findView<PageContainerHorizontalMultiPagesViewPager>(R.id.h)
    /**
     * Shown or hidden only through the setVisible page callback.
     */
    private val overlayView = findView<View>(R.id.f)
    private val loadingIndicator = findView<ProgressBar>(R.id.e)

    // Create
    private val presenter = createPresenter()
    /**
     * Takes the context because the observer casts it to Activity when it reports to the
     * presenter.
     */
    private val lifecycleObserver = createLifecycleObserver(context)

    // Hold
    private val pageViews = ArrayList<PageContainerHorizontalMultiPagesPageView>()

    // Create
    private val pageCallbacks = createPageViewCallbacks()
    private val pagerAdapter = PageContainerPagerAdapter(
        pageCallbacks,
        SolleVikSdk.forceEdgeToEdge
    )

    /**
     * Null until setListener is called, so close requests before then are dropped.
     */
    private var listener: MultiPagesViewListener? = null

    // Set in initialize()
    private var placementRequest: PlacementRequest? = null
    private var layerNavigationFlow: LayerNavigationFlow? = null
    private var pageContainer: SwipeablePageContainer? = null

    /**
     * Initialization
     */

    init {
        // The init block runs after all the property initializers above, so the adapter and views
        // already exist here.
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(createPageChangeListener())

        // Tints the spinner drawable white using MULTIPLY.
        loadingIndicator.indeterminateDrawable.setColorFilter(
            Color.WHITE,
            android.graphics.PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * Finding views
     */

    private fun <T : View> findView(@IdRes id: Int): T {
        // Looks only inside the inflated layout, and T is inferred from each call site.
        return inflatedView.findViewById(id)
    }

    /**
     * Lifecycle
     */

    private fun createLifecycleObserver(context: Context): DefaultLifecycleObserver {
        return object : DefaultLifecycleObserver {
            /**
             * Pauses every layer, then the adapter, and tells the presenter last.
             */
            override fun onPause(owner: LifecycleOwner) {
                backgroundPage.pauseScreen()
                foregroundPage.pauseScreen()
                for (pageView in pageViews) pageView.pauseScreen()
                pagerAdapter.pause()
                presenter.onPause(context as Activity)
            }

            override fun onResume(owner: LifecycleOwner) {
                backgroundPage.resumeScreen()
                foregroundPage.resumeScreen()
                for (pageView in pageViews) pageView.resumeScreen()
                pagerAdapter.resume()
                // On resume, the presenter is told that the pager's current item is the shown
                // step.
                presenter.onStepShown(context as Activity, getCurrentStepIndex())
            }
        }
    }

    private fun createPageChangeListener(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {

            private val noPosition = -1
            /**
             * Stays at -1 until the first scroll callback. That callback therefore always counts
             * as a step change with no previous page to hide.
             */
            private var currentPosition = -1

            private fun updateVisiblePage(position: Int) {
                for (i in 0 until pageViews.size) {
                    val pageView = pageViews[i]
                    if (i == position) {
                        pageView.visibility = View.VISIBLE
                    } else {
                        pageView.visibility = View.GONE
                    }
                }
            }

            /**
             * Picks which static page is visible mid-swipe. The index is the left page of the pair
             * being scrolled. For example, with currentPosition 2, index 2 and offset 0.7, it
             * returns 3. With currentPosition 3, index 2 and offset 0.6, it returns 3, but offset
             * 0.4 returns 2. A currentPosition of -1 is treated as 0.
             */
            private fun resolveTargetPosition(position: Int, offset: Float): Int {
                val safePosition = if (currentPosition >= 0) currentPosition else 0

                return when {
                    safePosition == position && offset > 0.5f -> {
                        position + 1
                    }

                    (safePosition == position + 1 && !(offset < 0.5f)) -> {
                        position + 1
                    }

                    else -> {
                        position
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // no-op
            }

            override fun onPageScrolled(
                index: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // With no static pages set, fading is skipped, but step tracking below still runs.
                if (pageViews.isNotEmpty()) {
                    val deltaPosition =
                        resolveTargetPosition(index, positionOffset)

                    val deltaPageView = pageViews[deltaPosition]
                    updateVisiblePage(deltaPosition)

                    val leftPageView = pageViews[index]
                    val maybeRightPageView: PageContainerHorizontalMultiPagesPageView? =
                        if (index + 1 < pageViews.size) pageViews[index + 1] else null

                    // These simplify to max(1 - 4o, 0) and max(4o - 3, 0). The left page fades out
                    // by o = 0.25 and the right page fades in from o = 0.75, with both hidden in
                    // between. For example, o = 0.1 gives left 0.6 and right 0, while o = 0.9
                    // gives left 0 and right 0.6.
                    val leftOffset = maxOf(((1f - positionOffset) * 2f - 1f) * 2f - 1f, 0f)
                    val rightOffset = maxOf(2f * (positionOffset * 2f - 1f) - 1f, 0f)

                    leftPageView.setViewsAlpha(leftOffset)
                    maybeRightPageView?.setViewsAlpha(rightOffset)

                    // The page chosen as visible takes the curve for its side, the right curve
                    // once the swipe is past halfway.
                    if (positionOffset > 0.5f) {
                        deltaPageView.setViewsAlpha(rightOffset)
                    } else {
                        deltaPageView.setViewsAlpha(leftOffset)
                    }
                }

                // Step changes are detected here rather than in onPageSelected, so they fire as
                // soon as the scrolled left index changes. The first report passes lastIndex -1.
                // getPageContainer() must be non-null, or the !! throws.
                if (currentPosition != index) {
                    presenter.onStepChanged(
                        (context as PageContainerActivity).getPageContainer()!! as SwipeablePageContainer,
                        lastIndex = currentPosition,
                        stepIndex = index
                    )

                    val prevPosition = currentPosition
                    currentPosition = index

                    // The previous step is hidden in both the adapter page and the static page.
                    // The bounds checks cover pageViews being shorter than the adapter's page
                    // count.
                    if (prevPosition != noPosition) {
                        pagerAdapter.getPageViewAt(prevPosition)?.onPageHidden()
                        if (prevPosition >= 0 && prevPosition < pageViews.size) {
                            pageViews[prevPosition].onPageHidden()
                        }
                    }

                    pagerAdapter.getPageViewAt(index)?.onPageShown()
                    if (index >= 0 && index < pageViews.size) {
                        pageViews[index].onPageShown()
                    }
                }
            }

            override fun onPageSelected(@IntRange(from = 0) position: Int) {
                // no-op
            }

        }
    }

    /**
     * Manage internal presenters
     */

    private fun createPresenterCallbacks(): PagerCallback {
        return object : PagerCallback {
            override fun setMovingPages(pages: List<Page>) {
                // The moving pages are handed to the adapter behind the ViewPager.
                pagerAdapter.setPages(pages)
            }

            override fun showForegroundPage(page: Page) {
                foregroundPage.showPage(
                    PageLayer.FOREGROUND,
                    null,
                    page,
                    pageCallbacks
                )
                // Each step indicator on the fixed page is bound to this pager.
                for (indicator in foregroundPage.stepIndicatorViews) {
                    indicator.setViewPager(viewPager)
                }
            }

            override fun showBackgroundPage(page: Page) {
                backgroundPage.showPage(
                    PageLayer.BACKGROUND,
                    null,
                    page,
                    pageCallbacks
                )
                for (indicator in backgroundPage.stepIndicatorViews) {
                    indicator.setViewPager(viewPager)
                }
            }

            override fun setStaticPages(pages: List<Page>) {
                // Clears the old static pages first, so repeated calls replace the pages rather
                // than append to them.
                pageFrame.removeAllViews()
                pageViews.clear()
                for (index in pages.indices) {
                    val page = pages[index]
                    // Each page is built with stepIndex equal to its list index. This keeps
                    // pageViews[i] aligned with pager position i.
                    PageContainerHorizontalMultiPagesPageView(
                        context
                    ).also { pageView ->
                        pageView.showPage(
                            layer = PageLayer.STATIC,
                            stepIndex = index,
                            page = page,
                            delegate = pageCallbacks
                        )
                        pageViews.add(pageView)
                        pageFrame.addView(pageView)
                    }
                }
            }

            override fun setSwipeable(swipeable: Boolean) {
                // When false, the user cannot swipe between steps, but the goTo* callbacks still
                // change the current item.
                viewPager.setPagingEnabled(swipeable)
            }

            override fun close(finishAffinity: Boolean) {
                listener?.finish(finishAffinity)
            }
        }
    }

    private fun createPresenter(): OnboardingFlowListener {
        return PageContainerPresenter(
            createPresenterCallbacks(),
            SolleVikSdk.scrollListenerHub
        )
    }

    /**
     * Manage internal page callbacks
     */

    private fun createPageViewCallbacks(): PageContainerHorizontalMultiPagesPageView.PageCallbacks {
        return object : PageContainerHorizontalMultiPagesPageView.PageCallbacks {
            /**
             * These three getters throw through !! if read before initialize().
             */
            override val navigationFlow: LayerNavigationFlow
                get() = layerNavigationFlow!!

            override val placementRequest: PlacementRequest
                get() = this@PageContainerHorizontalMultiPagesView.placementRequest!!

            override val pageContainerUuid: String
                get() = pageContainer!!.pageContainerUuid

            override fun prepareLayer(
                layer: PageLayer,
                stepIndex: Int?,
                actions: List<ScreenAction>
            ) {
                // Layer actions are forwarded to the presenter together with the layer and step
                // they came from.
                presenter.onLayerActionsChanged(layer, stepIndex, actions)
            }

            override fun setAnimationDuration(animationDuration: Int?) {
                viewPager.setAnimationDurationMs(animationDuration)
            }

            override fun setVisible(visible: Boolean) {
                if (visible) overlayView.visibility = View.VISIBLE
                else overlayView.visibility = View.GONE
            }

            override val currentStep: Int
                get() = viewPager.currentItem

            override fun goToLastStep() {
                // Jumps to the adapter's last index. The adapter is non-null because init sets it.
                viewPager.currentItem = (viewPager.adapter!!.count - 1)
            }

            override fun goToStepAfter(@IntRange(from = 0) stepIndex: Int) {
                // Has no upper bound check of its own.
                viewPager.currentItem = (stepIndex + 1)
            }

            override fun goToStepBefore(@IntRange(from = 1) stepIndex: Int) {
                val newPosition = stepIndex - 1
                // Throws IllegalStateException when stepIndex is 0, since there is no step before
                // the first.
                check(newPosition >= 0) { "Cannot scroll to $newPosition" }
                viewPager.currentItem = newPosition
            }

            override fun closeOnBoarding(
                onBoardingSkipReason: FlowEventListener.OnBoardingEventType,
                sku: String?,
                finishAffinity: Boolean
            ) {
                // Reports the skip with the pager's current item as the step.
                presenter.onSkipped(
                    currentStep,
                    onBoardingSkipReason,
                    sku,
                    finishAffinity
                )
            }
        }
    }

    /**
     * Utils
     */

    private fun closePageViews(closeActionBehaviour: CloseAction.CloseActionBehaviour): Boolean {
        var eaten = false
        for (pageView in pageViews) {
            // Uses the non-short-circuit `or`, so every static page gets closeWithAction even
            // after an earlier page consumed the action.
            eaten = eaten or pageView.closeWithAction(closeActionBehaviour)
        }
        return eaten
    }

    private fun inflateLayout(
        parent: ViewGroup,
        @LayoutRes layoutRes: Int
    ): View {
        return View.inflate(parent.context, layoutRes, parent)
    }

    /**
     * Public API
     */

    fun setListener(listener: MultiPagesViewListener?) {
        this.listener = listener
    }

    /**
     * Each target is evaluated into its own val before the results are combined. All four
     * therefore receive the close action, and the result is true if any of them consumed it.
     */
    fun handleCloseAction(closeActionBehaviour: CloseAction.CloseActionBehaviour): Boolean {
        val eatenByPagerAdapter = pagerAdapter.handleCloseAction(
            viewPager.currentItem,
            closeActionBehaviour
        )
        val eatenByPageViews = closePageViews(closeActionBehaviour)
        val eatenByForegroundPage = foregroundPage.closeWithAction(closeActionBehaviour)
        val eatenByBackgroundPage = backgroundPage.closeWithAction(closeActionBehaviour)
        return eatenByPagerAdapter || eatenByPageViews || eatenByForegroundPage || eatenByBackgroundPage
    }

    fun initialize(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: SwipeablePageContainer
    ) {
        // These fields are stored before notifying the presenter, so page callbacks triggered by
        // that call can already read them.
        this.placementRequest = placementRequest
        this.layerNavigationFlow = layerNavigationFlow
        this.pageContainer = pageContainer
        presenter.onPageContainerShown(pageContainer)
    }

    /**
     * The observer is registered only while attached. The matching removal in onDetachedFromWindow
     * keeps it from outliving the view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as AppCompatActivity).lifecycle.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver)
    }


    /**
     * Utils
     */

    @IntRange(from = 0)
    private fun getCurrentStepIndex(): Int {
        // Returns the same value as the currentStep page callback.
        return viewPager.currentItem
    }

}
