/*
 * Holds the ad slot ids and registers the ad SDK once per process. initialize stores the three
 * slot ids and calls registerAds only on its first call; later calls are ignored, even with
 * different ids. Each getter throws IllegalStateException until initialize has stored a non-null
 * id for that slot, and passing null for a slot keeps its getter throwing.
 */
package cytatec

import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy

internal object CytaTecManager {

    /**
     * Set before registerAds runs, so if registration throws, later initialize calls still return
     * early.
     */
    private var initialized = false

    private var bannerSlotId: String? = null
    private var interstitialSlotId: String? = null
    private var rewardedVideoSlotId: String? = null

    fun getBannerSlotId(): String {
        return bannerSlotId
                ?: throw IllegalStateException("The banner slotId isn't initialized, call MaxMediationAmazonHelper.initialize function before")
    }

    fun getInterstitialSlotId(): String {
        return interstitialSlotId
                ?: throw IllegalStateException("The interstitial slotId isn't initialized, call MaxMediationAmazonHelper.initialize function before.")
    }

    fun getRewardedVideoSlotId(): String {
        return rewardedVideoSlotId
                ?: throw IllegalStateException("The rewarded Video slotId isn't initialized, call MaxMediationAmazonHelper.initialize function before.")
    }

    fun initialize(
        context: Context,
        appKey: String,
        enableLog: Boolean,
        enableTesting: Boolean,
        bannerSlotId: String?,
        interstitialSlotId: String?,
        rewardedVideoSlotId: String?
    ) {
        if (initialized) return
        initialized = true

        this.bannerSlotId = bannerSlotId
        this.interstitialSlotId = interstitialSlotId
        this.rewardedVideoSlotId = rewardedVideoSlotId

        registerAds(context, appKey, enableLog, enableTesting)
    }

    private fun registerAds(
        context: Context,
        appKey: String,
        enableLog: Boolean,
        enableTesting: Boolean
    ) {
        // getInstance with the app key and context comes first, before the other static settings
        // are applied.
        AdRegistration.getInstance(appKey, context)
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
        AdRegistration.enableTesting(enableTesting)
        AdRegistration.enableLogging(enableLog)
    }
}
