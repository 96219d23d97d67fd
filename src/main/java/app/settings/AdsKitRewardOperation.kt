/*
 * run registers its listener before asking AdsKit to show the video, so no event of that show
 * arrives unheard. The first success or failure status removes the listener and then answers. Any
 * other status is ignored and leaves the listener in place. Each run uses its own listener, so one
 * instance may run again.
 */
package app.settings

import app.config4.Operation
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener

/**
 * AdsKit's rewarded video as the dynamic-screen SDK's ads reward: a completed video (1002)
 * succeeds, a timeout (1001) or a failed load (2002) fails.
 */
class AdsKitRewardOperation(private val rewardedVideoId: String = REWARDED_VIDEO_ID) : Operation {
    override fun run(completion: Operation.Callback2) {
        val listener = object : RewardedVideoListener {
            override fun onRewardedVideoEventReceived(event: RewardedVideoEvent) {
                when (event.status) {
                    STATUS_COMPLETED -> done { completion.succeeded() }
                    STATUS_TIMEOUT, STATUS_LOAD_FAILED -> done { completion.failed() }
                }
            }

            private fun done(answer: () -> Unit) {
                // The listener is removed before answering, so a later final status does not
                // answer a second time.
                AdsKit.removeRewardedVideoListener(this)
                answer()
            }
        }
        AdsKit.addRewardedVideoListener(listener)
        AdsKit.showRewardedVideo(rewardedVideoId)
    }

    private companion object {
        const val REWARDED_VIDEO_ID = "rv-dynamic-screen"
        const val STATUS_TIMEOUT = 1001
        const val STATUS_COMPLETED = 1002
        const val STATUS_LOAD_FAILED = 2002
    }
}
