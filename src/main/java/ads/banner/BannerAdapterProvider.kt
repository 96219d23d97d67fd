/*
 * Returns the banner adapter that BannerManagerHolder keeps as its single instance.
 */
package ads.banner

import bannerads.BannerManagerHolder

internal object BannerAdapterProvider {
    fun get(): BannerAdapter = BannerManagerHolder.getInstance()
}
