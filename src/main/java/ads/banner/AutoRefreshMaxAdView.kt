/*
 * Ties MAX banner auto-refresh to view visibility. The state is applied once when the view is
 * built and again on every visibility change. Every touch is also reported to DetectTouchUtils
 * before normal dispatch.
 */
package ads.banner

import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.applovin.mediation.ads.MaxAdView
import com.safedk.android.analytics.brandsafety.DetectTouchUtils

/**
 * A [MaxAdView] that keeps auto-refresh running only while this [View] is visible.
 */
internal class AutoRefreshMaxAdView(
    adUnitId: String?,
    context: Context?
) : MaxAdView(adUnitId, context) {

    /**
     * Runs after the MaxAdView constructor, so a new view in the default VISIBLE state starts
     * refreshing right away.
     */
    init {
        updateAutoRefresh(visibility)
    }

    private fun updateAutoRefresh(visibility: Int) {
        if (visibility == View.VISIBLE) {
            startAutoRefresh()
        } else {
            stopAutoRefresh()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        DetectTouchUtils.viewOnTouch("com.applovin", this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Always false: measuring is always left to MaxAdView
        if (1 == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * changedView may be this view or one of its ancestors, and the new visibility of whichever
     * one changed decides whether refresh runs.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateAutoRefresh(visibility)
    }
}
