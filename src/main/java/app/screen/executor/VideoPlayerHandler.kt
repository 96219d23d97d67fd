/*
 * Reports the loading of a video view's media to a DistantAssetLoadListener by installing a
 * prepare listener on the view. attachPrepareListener creates one attempt id per call and a
 * listener that reports start on onPrepare, then success or failure on the matching callbacks.
 * Elapsed time is measured from onPrepare. Every report carries the handler's pageContainerUuid
 * and a fixed LoaderInfo.
 */
package app.screen.executor

import app.action.VideoReaderAction
import app.config4.ImageLoader
import app.identity.IdGenerator
import app.time.TimeManager
import asset.loading.DistantAssetLoadListener
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import org.json.JSONObject

/**
 * Handles applying [VideoReaderAction] data to views.
 */
class VideoPlayerHandler(
    private val distantAssetPerformanceTrackingManager: DistantAssetLoadListener,
    private val pageContainerUuid: String,
    private val timeManager: TimeManager,
    private val uuidManager: IdGenerator
) {

    /**
     * Fixed literal loader name and version, not taken from an ImageLoader as in ImageSetHandler.
     */
    private val trackingParams = DistantAssetLoadListener.LoaderInfo("dynamic_screen_video_reader_view", "7.01.00")

    private fun createPrepareListener(displayAttemptId: String): SolleVikVideoReaderView.PrepareListener =
        object : SolleVikVideoReaderView.PrepareListener {
            // Stays -1 until onPrepare receives a non-null uri, and each listener instance keeps
            // its own start time.
            private var loadingStartTime = -1L
            override fun onPrepare(uri: String?) {
                if (!uri.hasUri()) {
                    return
                }
                loadingStartTime = timeManager.currentTimeMillis()
                reportStart(uri, displayAttemptId)
            }

            override fun onPrepareFailed(uri: String?, what: Int, extra: Int) {
                if (!uri.hasUri()) return
                // what and extra are stored as a nested object and also turned into a string for
                // error_reason; for example, what=1 and extra=2 give error_reason
                // {"what":1,"extra":2}.
                val exoPlayerErrorDetails = JSONObject().apply {
                    put("what", what)
                    put("extra", extra)
                }
                val errorDetails = JSONObject().apply {
                    put("android_exo_player_details", exoPlayerErrorDetails)
                    put("error_reason", exoPlayerErrorDetails.toString())
                }
                reportFailure(uri, displayAttemptId, loadingStartTime, errorDetails)
            }

            override fun onPrepareSucceeded(uri: String?) {
                if (!uri.hasUri()) return
                reportSuccess(uri, displayAttemptId, loadingStartTime)
            }
        }

    /**
     * Only tests for null. Every callback returns early on a null uri, which is what makes the !!
     * in the report functions below hold.
     */
    private fun String?.hasUri() = this != null

    private fun reportFailure(uri: String?, displayAttemptId: String, loadingStartTime: Long, errorDetails: JSONObject) =
        distantAssetPerformanceTrackingManager.onLoadFailed(uri!!, pageContainerUuid, displayAttemptId,
            errorDetails, timeManager.currentTimeMillis() - loadingStartTime, trackingParams)


    private fun reportSuccess(uri: String?, displayAttemptId: String, loadingStartTime: Long) =
        distantAssetPerformanceTrackingManager.onLoadSucceeded(uri!!, pageContainerUuid, displayAttemptId,
            timeManager.currentTimeMillis() - loadingStartTime, ImageLoader.DataSource.OTHER, trackingParams)

    private fun reportStart(uri: String?, displayAttemptId: String) =
        distantAssetPerformanceTrackingManager.onLoadStarted(uri!!, pageContainerUuid, displayAttemptId, trackingParams)

    /**
     * Registers a listener on the action's video view that tracks the loading of its video.
     */
    fun attachPrepareListener(action: VideoReaderAction) {
        val videoPlayerView = action.view
        if (videoPlayerView.isInEditMode) return
        // One id per attach, shared by the start, success and failure reports of that listener.
        val displayAttemptId = uuidManager.generateId()

        videoPlayerView.setPrepareListener(createPrepareListener(displayAttemptId))
    }

}
