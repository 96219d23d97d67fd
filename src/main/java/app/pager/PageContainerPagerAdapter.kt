/*
 * Pager adapter that builds one full-size page view for each page on demand, shows the page on the
 * moving layer, and tracks the live views by position. A resumed flag, set by pause and resume,
 * decides whether views are resumed when created and paused when destroyed, so newly built views
 * match the pager's state. Close actions go to the view at the current position. Window insets are
 * passed to new views depending on the edge-to-edge rules.
 */
package app.pager

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.PagerAdapter
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView.PageCallbacks
import edgetoedge.EdgeToEdgeHelper
import pages.navigation.DynamicConfiguration.Page
import app.close_action.CloseAction.CloseActionBehaviour

internal class PageContainerPagerAdapter(
    private val viewDelegate: PageCallbacks,
    private val forceEdgeToEdge: Boolean,
) : PagerAdapter() {

    private val pages = mutableListOf<Page>()
    /**
     * Holds only positions whose views are currently instantiated; getPageViewAt returns null for
     * any other position.
     */
    private val viewsByPosition = HashMap<Int, PageContainerHorizontalMultiPagesPageView>()
    private var isResumed = false

    fun getPageViewAt(@IntRange(from = 0) index: Int): PageContainerHorizontalMultiPagesPageView? = viewsByPosition[index]

    /**
     * Copies the elements so later changes to the caller's list do not reach the adapter, then
     * asks the pager to rebind.
     */
    fun setPages(pages: List<Page>) {
        this.pages.clear()
        this.pages.addAll(pages)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = pages.size

    /**
     * The page view itself is the key object returned by instantiateItem, so comparing it with the
     * view is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, @IntRange(from = 0) position: Int): Any {
        val horizontalMultiPagesPageView = PageContainerHorizontalMultiPagesPageView(container.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            showPage(PageLayer.MOVING, position, pages[position], viewDelegate)
        }

        viewsByPosition[position] = horizontalMultiPagesPageView
        // Index 0 puts the new view first among the container's children.
        container.addView(horizontalMultiPagesPageView, 0)
        // Runs after addView because getRootWindowInsets gives null for a view that is not
        // attached, and in that case the step is skipped.
        applyWindowInsets(horizontalMultiPagesPageView)

        // A page built while resumed starts resumed, matching the pages already shown.
        if (isResumed) {
            horizontalMultiPagesPageView.resumeScreen()
        }

        return horizontalMultiPagesPageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val pageView = `object` as PageContainerHorizontalMultiPagesPageView

        // Only a resumed view needs pausing here; when the adapter is paused, pause() has already
        // paused every tracked view.
        if (isResumed) {
            pageView.pauseScreen()
        }

        container.removeView(pageView)

        // Removes the map entry only if it still points to this view, so a newer view at the same
        // position is not dropped.
        if (viewsByPosition[position] == pageView) {
            viewsByPosition.remove(position)
        }
    }

    fun pause() {
        isResumed = false
        for (view in viewsByPosition.values) {
            view.pauseScreen()
        }
    }

    fun resume() {
        isResumed = true
        for (view in viewsByPosition.values) {
            view.resumeScreen()
        }
    }

    /**
     * Returns false when no view exists at the current position, for example before the pager has
     * built it.
     */
    fun handleCloseAction(@IntRange(from = 0) currentItem: Int, closeActionBehaviour: CloseActionBehaviour): Boolean =
        if (viewsByPosition.containsKey(currentItem)) {
            viewsByPosition[currentItem]?.closeWithAction(closeActionBehaviour) ?: false
        } else {
            false
        }

    private fun applyWindowInsets(view: PageContainerHorizontalMultiPagesPageView) {
        val windowInsets = ViewCompat.getRootWindowInsets(view) ?: return
        // Without forcing, insets are sent only on API 35 or newer, and not when edge-to-edge is
        // enforced but the app has opted out.
        if (!forceEdgeToEdge) {
            if (Build.VERSION.SDK_INT < 35) {
                return
            }

            val edgeToEdgeHelper = EdgeToEdgeHelper
            if (edgeToEdgeHelper.isEdgeToEdgeEnforced() && edgeToEdgeHelper.isOptedOut(view.context)) {
                return
            }
        }
        ViewCompat.dispatchApplyWindowInsets(view, windowInsets)
    }
}
