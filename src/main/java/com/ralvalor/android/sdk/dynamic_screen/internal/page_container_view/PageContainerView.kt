/*
 * Hosts one child view built for a page container and forwards back and finish events between it
 * and the caller. showPageContainer clears any previous child, builds a single-page view or a
 * horizontal multi-page view from the container's type, binds it and wraps the caller's listener
 * in an adapter. handleBackAction then asks the child at index 0 to handle the close action. It
 * returns false until a container has been shown.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view

import app.close_action.CloseAction.CloseActionBehaviour
import navigation.layer.LayerNavigationFlow
import pages.navigation.DynamicConfiguration.PageContainer
import pages.navigation.DynamicConfiguration.SinglePageContainer
import pages.navigation.DynamicConfiguration.SwipeablePageContainer
import placement.PlacementRequest

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view.PageContainerHorizontalMultiPagesView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.PageContainerSinglePageView

/**
 * Main view holding a page container, either single page container or multiple pages
 *
 */
class PageContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the container from the most recent showPageContainer call. It stays null until the
     * first call and can only be set inside this class.
     */
    var pageContainer: PageContainer? = null
        private set

    /**
     * getChildAt(0) returns null when nothing has been added, so the result is false in that case.
     * Otherwise the result comes from the child's handleCloseAction. Any other view type at index
     * 0 throws IllegalStateException.
     */
    fun handleBackAction(closeActionBehaviour: CloseActionBehaviour): Boolean {
        return getChildAt(0)?.let {
            when (it) {
                is PageContainerSinglePageView -> it.handleCloseAction(closeActionBehaviour)
                is PageContainerHorizontalMultiPagesView -> it.handleCloseAction(closeActionBehaviour)
                else -> throw IllegalStateException("Try to execute back action on a view which is neither PageContainerSinglePageView nor PageContainerHorizontalMultiPagesView.")
            }
        } ?: false
    }

    // Receives the finish requests forwarded by the displayed page container view.
    interface PageContainerListener {
        /**
         * finishAffinity is passed through unchanged from whichever child view raised the close or
         * finish callback.
         */
        fun onFinishRequested(finishAffinity: Boolean)
    }

    fun showPageContainer(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: PageContainer,
        listener: PageContainerListener
    ) {
        this.pageContainer = pageContainer
        // Removing the old child first keeps the newly built view at index 0, which is where
        // handleBackAction looks.
        removeAllViews()
        // This when has no else branch, so it compiles only because these two subtypes cover every
        // PageContainer. A new subtype needs its own branch here.
        val pageContainerView = when (pageContainer) {
            is SinglePageContainer -> {
                PageContainerSinglePageView(context).apply {
                    bindPlacement(placementRequest, layerNavigationFlow, pageContainer)
                    setListener(SinglePageListenerAdapter(listener))
                }
            }
            is SwipeablePageContainer -> {
                PageContainerHorizontalMultiPagesView(context).apply {
                    initialize(placementRequest, layerNavigationFlow, pageContainer)
                    setListener(MultiPagesListenerAdapter(listener))
                }
            }
        }
        // The child fills this FrameLayout in both dimensions.
        pageContainerView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(pageContainerView)
    }

    /**
     * Turns the single-page view's onClose into the shared onFinishRequested callback.
     */
    private class SinglePageListenerAdapter(private val listener: PageContainerListener) : PageContainerSinglePageView.CloseListener {
        override fun onClose(finishAffinity: Boolean) {
            listener.onFinishRequested(finishAffinity)
        }
    }

    /**
     * Turns the multi-page view's finish into the same onFinishRequested callback.
     */
    private class MultiPagesListenerAdapter(private val listener: PageContainerListener) : PageContainerHorizontalMultiPagesView.MultiPagesViewListener {
        override fun finish(finishAffinity: Boolean) {
            listener.onFinishRequested(finishAffinity)
        }
    }
}
