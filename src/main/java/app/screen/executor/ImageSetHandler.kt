/*
 * Binds the image, video-placeholder, background and foreground sources of a VideoImageAction onto
 * a view, where each source may be a URL, a color or a ready drawable. The public apply first
 * rejects edit mode, template URLs and destroyed activities. It then sets background and
 * foreground on any view, and the main source only on an ImageView or SolleVikVideoReaderView.
 * Each URL source is fetched asynchronously through the shared ImageLoader. A start report goes to
 * the DistantAssetLoadListener, and the loader callback later sends a success or failure report,
 * all tagged with the same pageContainerUuid, a fresh attempt id and the loader info built at
 * construction.
 */
package app.screen.executor

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.annotation.RequiresApi
import app.action.VideoImageAction
import app.config4.DebugParams
import app.config4.ImageLoader
import app.identity.IdGenerator
import app.placeholder.PlaceholderController
import app.sdk2.SolleVikSdk
import app.time.TimeManager
import asset.loading.DistantAssetLoadListener
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles applying [VideoImageAction] data to views.
 */
class ImageSetHandler(
    private val distantAssetPerformanceTrackingManager: DistantAssetLoadListener,
    private val imageLoader: ImageLoader,
    private val pageContainerUuid: String,
    private val timeManager: TimeManager,
    private val uuidManager: IdGenerator
) {

    /**
     * Built once from the loader's source name and cache key, then passed unchanged with every
     * start, success and failure report this handler makes.
     */
    private val trackingParams = DistantAssetLoadListener.LoaderInfo(imageLoader.getSourceName(), imageLoader.getCacheKey())

    /**
     * Applies action.src to an ImageView, and a null src leaves the view untouched. Only the URL
     * case reports to the tracking listener. In that case this method never sets a drawable itself
     * but hands the view to loadImage, whose listener here only hides the placeholder and reports
     * the outcome.
     */
    private fun applyToImageView(imageView: ImageView, action: VideoImageAction) {
        action.src?.let { source ->
            when (source) {
                is VideoImageAction.UrlSource -> {
                    val uri = source.url
                    // A new id per load ties this load's start report to its later success or
                    // failure report, and the start time is captured before onLoadStarted so the
                    // reported duration covers the whole request.
                    val displayAttemptId = uuidManager.generateId()
                    val loadingStartTime = timeManager.currentTimeMillis()

                    distantAssetPerformanceTrackingManager.onLoadStarted(uri, pageContainerUuid, displayAttemptId, trackingParams)
                    // The placeholder is shown before loading begins and hidden in both callbacks,
                    // so it goes away whichever way the load ends.
                    PlaceholderController.showPlaceholder(imageView)
                    imageLoader.loadImage(uri, imageView, object : ImageLoader.ImageLoadListener {
                        override fun onResourceReady(dataSource: ImageLoader.DataSource, isFirstResource: Boolean) {
                            PlaceholderController.hidePlaceholder(imageView)
                            // Duration is now minus the captured start: a load started at 1000 ms
                            // that completes at 1250 ms reports 250.
                            distantAssetPerformanceTrackingManager.onLoadSucceeded(
                                uri, pageContainerUuid, displayAttemptId,
                                timeManager.currentTimeMillis() - loadingStartTime, dataSource, trackingParams
                            )
                        }

                        override fun onLoadFailed(errorMessage: String?) {
                            PlaceholderController.hidePlaceholder(imageView)
                            // errorMessage may be null. A JSONException from put is only logged,
                            // so the failure report below is sent either way.
                            val errorDetails = JSONObject()
                            try {
                                errorDetails.put("error_reason", errorMessage)
                            } catch (e: JSONException) {
                                Log.e("SolleVik", "onLoadFailed", e)
                            }
                            distantAssetPerformanceTrackingManager.onLoadFailed(
                                uri, pageContainerUuid, displayAttemptId,
                                errorDetails, timeManager.currentTimeMillis() - loadingStartTime, trackingParams
                            )
                        }
                    })
                }
                is VideoImageAction.ColorSource -> {
                    imageView.setImageDrawable(ColorDrawable(source.color))
                }
                is VideoImageAction.DrawableSource -> {
                    imageView.setImageDrawable(source.drawable)
                }
                else -> {
                    // Any source subtype other than URL, color or drawable is rejected by
                    // throwing, and the exception propagates out of apply.
                    throw IllegalStateException("Src type not supported: ${source::class.java.canonicalName}")
                }
            }
        }
    }

    /**
     * Applies action.videoPlaceholderSrc through setSourcePlaceHolder, and a null source leaves
     * the view untouched. Unlike the other URL branches, this one shows no loading placeholder
     * while the image downloads.
     */
    private fun applyToVideoView(videoReaderView: SolleVikVideoReaderView, action: VideoImageAction) {
        action.videoPlaceholderSrc?.let { videoPlaceholder ->
            when (videoPlaceholder) {
                is VideoImageAction.UrlSource -> {
                    val uri = videoPlaceholder.url
                    val displayAttemptId = uuidManager.generateId()
                    val loadingStartTime = timeManager.currentTimeMillis()

                    distantAssetPerformanceTrackingManager.onLoadStarted(uri, pageContainerUuid, displayAttemptId, trackingParams)

                    // downloadImage takes an Activity, so the view's context is cast; apply has
                    // already made the same cast and checked that the activity is not destroyed.
                    imageLoader.downloadImage(videoReaderView.context as Activity, uri, object : ImageLoader.DrawableCallback {
                        override fun onResourceReady(drawable: Drawable) {
                            distantAssetPerformanceTrackingManager.onLoadSucceeded(
                                uri, pageContainerUuid, displayAttemptId,
                                timeManager.currentTimeMillis() - loadingStartTime, ImageLoader.DataSource.OTHER, trackingParams
                            )
                            // The drawable is set only after the success report is sent.
                            videoReaderView.setSourcePlaceHolder(drawable)
                        }

                        override fun onLoadFailed(exception: Exception?) {
                            val errorDetails = JSONObject()
                            // error_reason is added only when the exception carries a message, so
                            // a failure without one reports an empty JSON object.
                            exception?.message?.let {
                                try {
                                    errorDetails.put("error_reason", exception.message)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            distantAssetPerformanceTrackingManager.onLoadFailed(
                                uri, pageContainerUuid, displayAttemptId,
                                errorDetails, timeManager.currentTimeMillis() - loadingStartTime, trackingParams
                            )
                        }
                    })
                }
                is VideoImageAction.ColorSource -> {
                    videoReaderView.setSourcePlaceHolder(ColorDrawable(videoPlaceholder.color))
                }
                is VideoImageAction.DrawableSource -> {
                    videoReaderView.setSourcePlaceHolder(videoPlaceholder.drawable)
                }
                else -> {
                    throw IllegalStateException("Src type not supported: ${videoPlaceholder::class.java.canonicalName}")
                }
            }
        }
    }

    /**
     * Called by apply for every view type, before the type-specific source. Background and
     * foreground are handled independently, and either one is skipped when null. Each URL case
     * shows its own placeholder variant and hides it in both callbacks.
     */
    private fun applyBackgroundAndForeground(view: View, action: VideoImageAction) {
        action.background?.let { background ->
            when (background) {
                is VideoImageAction.UrlSource -> {
                    val uri = background.url
                    val loadingStartTime = timeManager.currentTimeMillis()
                    val displayAttemptId = uuidManager.generateId()
                    distantAssetPerformanceTrackingManager.onLoadStarted(uri, pageContainerUuid, displayAttemptId, trackingParams)
                    PlaceholderController.showPlaceholder(view)
                    imageLoader.downloadImage(view.context as Activity, uri, object : ImageLoader.DrawableCallback {
                        override fun onResourceReady(drawable: Drawable) {
                            PlaceholderController.hidePlaceholder(view)
                            // DrawableCallback supplies no data source, so OTHER is reported,
                            // whereas the ImageView path forwards the value the loader gives.
                            distantAssetPerformanceTrackingManager.onLoadSucceeded(
                                uri, pageContainerUuid, displayAttemptId,
                                timeManager.currentTimeMillis() - loadingStartTime, ImageLoader.DataSource.OTHER, trackingParams
                            )
                            view.background = drawable
                        }

                        override fun onLoadFailed(exception: Exception?) {
                            PlaceholderController.hidePlaceholder(view)
                            val errorDetails = JSONObject()
                            exception?.message?.let {
                                try {
                                    errorDetails.put("error_reason", exception.message)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            distantAssetPerformanceTrackingManager.onLoadFailed(
                                uri, pageContainerUuid, displayAttemptId, errorDetails,
                                timeManager.currentTimeMillis() - loadingStartTime, trackingParams
                            )
                        }
                    })
                }
                is VideoImageAction.ColorSource -> {
                    // Color backgrounds use setBackgroundColor directly, while the foreground
                    // color case below wraps the color in a ColorDrawable.
                    view.setBackgroundColor(background.color)
                }
                is VideoImageAction.DrawableSource -> {
                    view.background = background.drawable
                }
                else -> {
                    throw IllegalStateException("Src type not supported: ${background::class.java.canonicalName}")
                }
            }
        }

        action.foreground?.let { foreground ->
            when (foreground) {
                is VideoImageAction.UrlSource -> {
                    val uri = foreground.url
                    val displayAttemptId = uuidManager.generateId()
                    val loadingStartTime = timeManager.currentTimeMillis()
                    distantAssetPerformanceTrackingManager.onLoadStarted(uri, pageContainerUuid, displayAttemptId, trackingParams)
                    // Foreground loads use the separate foreground placeholder calls and their own
                    // attempt id, so a background and a foreground can be loading on the same view
                    // at once.
                    PlaceholderController.showForegroundPlaceholder(view)
                    imageLoader.downloadImage(view.context as Activity, uri, object : ImageLoader.DrawableCallback {
                        // View.setForeground is an API 23 method, and the annotation marks this
                        // callback as needing that level; the color and drawable foreground
                        // branches below also assign view.foreground.
                        @RequiresApi(23)
                        override fun onResourceReady(drawable: Drawable) {
                            PlaceholderController.hideForegroundPlaceholder(view)
                            distantAssetPerformanceTrackingManager.onLoadSucceeded(
                                uri, pageContainerUuid, displayAttemptId,
                                timeManager.currentTimeMillis() - loadingStartTime, ImageLoader.DataSource.OTHER, trackingParams
                            )
                            view.foreground = drawable
                        }

                        override fun onLoadFailed(exception: Exception?) {
                            PlaceholderController.hideForegroundPlaceholder(view)
                            val errorDetails = JSONObject()
                            exception?.message?.let {
                                try {
                                    errorDetails.put("error_reason", exception.message)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            distantAssetPerformanceTrackingManager.onLoadFailed(uri, pageContainerUuid, displayAttemptId, errorDetails,
                                timeManager.currentTimeMillis() - loadingStartTime, trackingParams)
                        }
                    })
                }
                is VideoImageAction.ColorSource -> {
                    view.foreground = ColorDrawable(foreground.color)
                }
                is VideoImageAction.DrawableSource -> {
                    view.foreground = foreground.drawable
                }
                else -> {
                    throw IllegalStateException("Src type not supported: ${foreground::class.java.canonicalName}")
                }
            }
        }
    }

    /**
     * Returns true if any of the four sources is a URL containing "{{", checking background,
     * foreground, video placeholder, then src. Color and drawable sources never count. For
     * example, a background URL of "img/{{id}}.png" returns true at the first check.
     */
    private fun containsTemplateUrl(action: VideoImageAction): Boolean {
        if ((action.background as? VideoImageAction.UrlSource)?.url?.contains("{{") == true)
            return true
        if ((action.foreground as? VideoImageAction.UrlSource)?.url?.contains("{{") == true)
            return true
        if ((action.videoPlaceholderSrc as? VideoImageAction.UrlSource)?.url?.contains("{{") == true)
            return true
        if ((action.src as? VideoImageAction.UrlSource)?.url?.contains("{{") == true)
            return true
        return false
    }

    /**
     * Applies the sources of the action to the view.
     */
    fun apply(view: View, action: VideoImageAction) {
        // Returns immediately in edit mode, before the Activity cast and any load.
        if (view.isInEditMode) return
        // Template URLs are never loaded: in HIGHLIGHT_VIEWS debug mode the whole action is
        // skipped, and in any other mode apply throws.
        if (containsTemplateUrl(action)) {
            if (SolleVikSdk.debugSettings.debugParams.templateMode == DebugParams.TemplateMode.HIGHLIGHT_VIEWS)
                return
            else
                throw IllegalStateException("Template layout detected in a non template debug mode")
        }
        // A context that is not an Activity makes this cast throw ClassCastException, and a
        // destroyed activity throws IllegalStateException before any load starts.
        val activity = view.context as Activity
        if (activity.isDestroyed) throw IllegalStateException("Activity should not be destroyed " +
                    "or may crash on ImageLoader clients like Glide v4")

        // Background and foreground apply to any view. The when then adds src for an ImageView or
        // the video placeholder for a SolleVikVideoReaderView, and any other view type gets only
        // background and foreground.
        applyBackgroundAndForeground(view, action)
        when (view) {
            is ImageView -> {
                applyToImageView(view, action)
            }
            is SolleVikVideoReaderView -> {
                applyToVideoView(view, action)
            }
        }
    }

}
