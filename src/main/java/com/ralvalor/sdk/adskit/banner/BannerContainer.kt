package com.ralvalor.sdk.adskit.banner

import ads.banner.BannerAdapter
import ads.banner.BannerAdapterProvider
import ads.banner.BannerContainerView
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.R

/**
 * A view that contains a banner. This is a [FrameLayout] that must be added to your layout in order to have a banner
 * view showed.
 */
public class BannerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * The internal manager which creates the banners.
     */
    private val bannerManager: BannerAdapter by lazy {
        // Resolved on first banner creation rather than at inflation, so the container can sit in
        // a layout before the provider is ready.
        BannerAdapterProvider.get()
    }

    /**
     * The banner currently held by this container. It is created by [BannerContainer.showBanner].
     */
    private var banner: BannerContainerView? = null

    /**
     * The meta placement you want to show.
     */
    private var metaPlacement: String? = null

    /**
     * True if the banner view exists and is visible.
     */
    private val isBannerVisible: Boolean
        get() {
            val bannerView: View? = banner?.view
            // A banner hidden through hideBanner counts as not visible, so a placement change will
            // not show it again.
            return bannerView?.visibility == View.VISIBLE
        }

    /**
     * The origin passed to the last [showBanner] call.
     */
    private var origin: String? = null

    /**
     * The vertical gravity of the banner (where the banner sticks from the view)
     */
    private val bannerGravityVertical: Int

    init {
        // The vertical gravity defaults to Gravity.BOTTOM when the attribute is absent, and the
        // typed array is recycled once that value is read.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.styleableAttributes)
        bannerGravityVertical = attributes.getInt(
            R.styleable.styleableAttributes_bannerVerticalGravity,
            Gravity.BOTTOM
        )
        attributes.recycle()
    }

    /**
     * Destroy the current banner and clear the meta placement and the origin.
     */
    public fun destroy() {
        banner?.destroy()
        banner = null
        metaPlacement = null
        origin = null
    }

    /**
     * Hide the banner view.
     */
    public fun hideBanner() {
        banner?.view?.visibility = View.INVISIBLE
    }

    /**
     * Set the meta placement you want to show. If it changes, the current banner is destroyed and, if it was
     * visible, a new one is shown.
     *
     * @param metaPlacement The meta placement.
     */
    public fun setMetaPlacement(metaPlacement: String) {
        if (this.metaPlacement == metaPlacement) return

        // Read before the old banner is destroyed, because once banner is null this is always
        // false.
        val wasShowingBanner = isBannerVisible
        val oldBanner = banner

        this.metaPlacement = metaPlacement
        // With no banner yet, only the placement is stored and the next showBanner creates a
        // banner for it.
        if (oldBanner != null) {
            oldBanner.destroy()
            banner = null

            if (wasShowingBanner) {
                // Reuses the origin from the last showBanner call, which may be null.
                showBanner(origin)
            }
        }
    }

    /**
     * Show the banner.
     */
    public fun showBanner() {
        showBanner(null)
    }

    /**
     * Show the banner.
     *
     * @param origin Optional param passed to the banner when loading the ad.
     */
    public fun showBanner(origin: String?) {
        val initializationStatus = AdsKit.getInitializationStatus()
        // Throws IllegalStateException while AdsKit is not initialized, before any state changes.
        check(initializationStatus == AdsKit.InitializationStatus.INITIALIZED_5) {
            "AdsKit must be initialized. initializationStatus: $initializationStatus"
        }

        // Kept so a later placement change can show the new banner with the same origin.
        this.origin = origin

        val banner = getBannerFromShowBanner()
        banner.view.visibility = View.VISIBLE
        banner.loadAd(origin)
    }

    /**
     * Return the current banner, creating it and adding its view to this container when needed.
     *
     * @return The [BannerContainerView] to show
     */
    private fun getBannerFromShowBanner(): BannerContainerView {
        val banner: BannerContainerView? = this.banner
        // Reused as is, because a placement change always clears banner, so an existing one
        // matches the current placement.
        if (banner != null) {
            return banner
        }

        // Creating a banner requires a meta placement; showBanner throws here when none was set.
        val currentMetaPlacement = this.metaPlacement
            ?: throw IllegalStateException("You must call setMetaPlacement() first")

        val bannerContainer = bannerManager.createBannerContainerView(
            this.context,
            bannerManager.getMediationPlacement(currentMetaPlacement),
            currentMetaPlacement,
            bannerGravityVertical
        )
        this.banner = bannerContainer
        this.addView(bannerContainer.view)
        return bannerContainer
    }
}
