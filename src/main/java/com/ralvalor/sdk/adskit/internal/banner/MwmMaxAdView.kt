/*
 * Ties a MAX banner view's auto-refresh to visibility, refreshing only while visible, checked at
 * construction and on each visibility change.
 */
package com.ralvalor.sdk.adskit.internal.banner

import android.content.Context
import android.view.View
import com.applovin.mediation.ads.MaxAdView

class MwmMaxAdView(adUnitId: String, context: Context) : MaxAdView(adUnitId, context) {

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

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // A change to VISIBLE may come from an ancestor, so this view's own visibility decides;
        // any other value stops refresh.
        updateAutoRefresh(if (visibility == View.VISIBLE) this.visibility else visibility)
    }
}
