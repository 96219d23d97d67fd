/*
 * Binds the image URLs of an ImageAction to a view and reports each load to a
 * DistantAssetLoadListener. bind first checks the view's Activity. loadBackground then requests
 * the background and foreground, and the view's type decides whether src goes to loadImageSource
 * or to the video reader overload. Every request gets its own id and start time, sends
 * onLoadStarted, and later sends onLoadSucceeded or onLoadFailed with that id and the elapsed
 * milliseconds. PlaceholderController covers the view while a request is pending, except on the
 * video reader path.
 */
package app.screen.executor

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.annotation.RequiresApi
import app.action.ImageAction
import app.action.ImageAction.UrlImageSource
import app.config4.ImageLoader
import app.config4.ImageLoader.DataSource
import app.config4.ImageLoader.DrawableCallback
import app.config4.ImageLoader.ImageLoadListener
import app.identity.IdGenerator
import app.placeholder.PlaceholderController
import app.time.TimeManager
import asset.loading.DistantAssetLoadListener
import asset.loading.DistantAssetLoadListener.LoaderInfo
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import org.json.JSONException
import org.json.JSONObject

/**
 * pageContainerUuid is fixed per instance and attached to every tracking event this loader sends.
 */
internal class DynamicAssetLoader(
    distantAssetPerformanceTrackingManager: DistantAssetLoadListener,
    private val imageLoader: ImageLoader,
    private val pageContainerUuid: String,
    private val timeManager: TimeManager,
    private val uuidManager: IdGenerator,
) {

    private val tracker: DistantAssetLoadListener = distantAssetPerformanceTrackingManager
    /**
     * Built once from the injected loader's getSourceName and getCacheKey, and attached to every
     * event as loaderInfo.
     */
    private val trackingParams = LoaderInfo(
        name = imageLoader.getSourceName(),
        version = imageLoader.getCacheKey(),
    )

    fun bind(view: View, imageAction: ImageAction) {
        // In the layout editor no loads or tracking happen, and the view is left as it is.
        if (!view.isInEditMode) {
            // The context must be the Activity itself: the cast throws for any other context, and
            // check throws IllegalStateException when the Activity is already destroyed.
            check((view.context as Activity).isDestroyed.not()) {
                "Activity should not be destroyed or may crash " +
                        "on ImageLoader clients like Glide v4"
            }

            // Background and foreground apply to any view type and are requested before src, so
            // their onLoadStarted events are sent first.
            loadBackground(view, imageAction)
            if (view is ImageView) {
                loadImageSource(view, imageAction)
            } else if (view is SolleVikVideoReaderView) {
                // view is smart-cast to SolleVikVideoReaderView here, so this resolves to the
                // private overload, not a recursive call to this method. A view of neither type
                // has its src ignored.
                bind(view, imageAction)
            }
        }
    }

    private fun loadImageSource(imageView: ImageView, imageAction: ImageAction) {
        // A null src does nothing; any source other than UrlImageSource throws
        // IllegalStateException through error, before any tracking starts.
        imageAction.src?.also { source ->
            if (source !is UrlImageSource) {
                error("Src type not supported: ${source.javaClass.canonicalName}")
            }

            val url = source.url
            // A fresh id per load ties the start event to its own success or failure, even when
            // the same URL is loaded twice.
            val requestUuid = uuidManager.generateId()
            val loadTime = timeManager.currentTimeMillis()

            tracker.onLoadStarted(
                url = url,
                pageContainerUuid = pageContainerUuid,
                displayAttemptId = requestUuid,
                loaderInfo = trackingParams
            )

            // Shown after onLoadStarted and hidden in both callbacks, so it covers only the
            // pending request.
            PlaceholderController.showPlaceholder(imageView)

            imageLoader.loadImage(
                url,
                imageView,
                object : ImageLoadListener {
                    override fun onResourceReady(
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ) {
                        PlaceholderController.hidePlaceholder(imageView)

                        // Elapsed time is counted from loadTime; a start at 1000 and a callback at
                        // 1250 report 250 ms. The loader's own dataSource is passed through
                        // unchanged.
                        tracker.onLoadSucceeded(
                            url = url,
                            pageContainerUuid = pageContainerUuid,
                            displayAttemptId = requestUuid,
                            elapsedTimeInMs = timeManager.currentTimeMillis() - loadTime,
                            dataSource = dataSource,
                            loaderInfo = trackingParams
                        )
                    }

                    override fun onLoadFailed(errorMessage: String?) {
                        PlaceholderController.hidePlaceholder(imageView)

                        // With org.json, putting a null errorMessage removes the key instead of
                        // storing it, so the failure can carry an empty details object.
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("error_reason", errorMessage)
                        } catch (e: JSONException) {
                            Log.e("SolleVik", "onLoadFailed", e)
                        }
                        tracker.onLoadFailed(
                            url = url,
                            pageContainerUuid = pageContainerUuid,
                            displayAttemptId = requestUuid,
                            detailsJsonObject = jsonObject,
                            elapsedTimeInMs = timeManager.currentTimeMillis() - loadTime,
                            loaderInfo = trackingParams
                        )
                    }
                },
            )
        }
    }

    /**
     * A video reader shows the action's source as its placeholder, set only after success is
     * tracked.
     */
    private fun bind(videoReaderView: SolleVikVideoReaderView, imageAction: ImageAction) {
        // Start tracking matches loadImageSource, but no placeholder is shown on this path.
        imageAction.src?.also { source ->
            if (source !is UrlImageSource) {
                error("Src type not supported: ${source.javaClass.canonicalName}")
            }

            val url = source.url
            val requestUuid = uuidManager.generateId()
            val loadTime = timeManager.currentTimeMillis()

            tracker.onLoadStarted(
                url = url,
                pageContainerUuid = pageContainerUuid,
                displayAttemptId = requestUuid,
                loaderInfo = trackingParams
            )

            // Uses downloadImage rather than loadImage because the result becomes the reader's
            // source placeholder, not the content of an ImageView.
            imageLoader.downloadImage(
                videoReaderView.context as Activity,
                url,
                object : DrawableCallback {
                    override fun onResourceReady(drawable: Drawable) {
                        // DrawableCallback gives no data source, so OTHER is reported for every
                        // success on this path.
                        tracker.onLoadSucceeded(
                            url = url,
                            pageContainerUuid = pageContainerUuid,
                            displayAttemptId = requestUuid,
                            elapsedTimeInMs = timeManager.currentTimeMillis() - loadTime,
                            dataSource = DataSource.OTHER,
                            loaderInfo = trackingParams
                        )

                        videoReaderView.setSourcePlaceHolder(drawable)
                    }

                    override fun onLoadFailed(exception: Exception?) {
                        val jsonObject = JSONObject()
                        // error_reason is added only when both the exception and its message are
                        // non-null; otherwise the details stay an empty JSON object.
                        if (exception?.message != null) {
                            try {
                                jsonObject.put("error_reason", exception.message)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        tracker.onLoadFailed(
                            url = url,
                            pageContainerUuid = pageContainerUuid,
                            displayAttemptId = requestUuid,
                            detailsJsonObject = jsonObject,
                            elapsedTimeInMs = timeManager.currentTimeMillis() - loadTime,
                            loaderInfo = trackingParams
                        )
                    }
                },
            )
        }
    }

    private fun loadBackground(view: View, imageAction: ImageAction) {
        // Background and foreground are independent requests, each with its own id, placeholder
        // calls and tracking events; a failure of one does not stop the other.
        imageAction.background?.also { background ->
            if (background !is UrlImageSource) {
                error("Src type not supported: ${background.javaClass.canonicalName}")
            }

            val url = background.url
            val loadTime = timeManager.currentTimeMillis()
            val requestUuid = uuidManager.generateId()

            tracker.onLoadStarted(
                url = url,
                pageContainerUuid = pageContainerUuid,
                displayAttemptId = requestUuid,
                loaderInfo = trackingParams
            )

            PlaceholderController.showPlaceholder(view)

            // The drawable is fetched rather than loaded into a view, because it becomes the
            // view's background.
            imageLoader.downloadImage(
                view.context as Activity,
                url,
                object : DrawableCallback {
                    override fun onResourceReady(drawable: Drawable) {
                        PlaceholderController.hidePlaceholder(view)

                        tracker.onLoadSucceeded(
                            url = url,
                            pageContainerUuid = pageContainerUuid,
                            displayAttemptId = requestUuid,
                            elapsedTimeInMs = timeManager.currentTimeMillis() - loadTime,
                            dataSource = DataSource.OTHER,
                            loaderInfo = trackingParams
                        )

                        // The background is replaced only on success; the failure path leaves it
                        // to the placeholder controller alone.
                        view.background = drawable
                    }

                    override fun onLoadFailed(exception: Exception?) {
                        PlaceholderController.hidePlaceholder(view)

                        val jsonObject = JSONObject()
                        if (exception?.message != null) {
                            try {
                                jsonObject.put("error_reason", exception.message)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        tracker.onLoadFailed(
                            url = url,
                            pageContainerUuid = pageContainerUuid,
                            displayAttemptId = requestUuid,
                            detailsJsonObject = jsonObject,
                            elapsedTimeInMs = timeManager.currentTimeMillis() - loadTime,
                            loaderInfo = trackingParams
                        )
                    }
                },
            )
        }

        imageAction.foreground?.also { foreground ->
            if (foreground !is UrlImageSource) {
                error("Src type not supported: ${foreground.javaClass.canonicalName}")
            }

            val url = foreground.url
            val requestUuid = uuidManager.generateId()
            val loadTime = timeManager.currentTimeMillis()

            tracker.onLoadStarted(
                url = url,
                pageContainerUuid = pageContainerUuid,
                displayAttemptId = requestUuid,
                loaderInfo = trackingParams
            )

            // These placeholder calls are separate from the background's, and both requests can be
            // pending on one view at the same time.
            PlaceholderController.showForegroundPlaceholder(view)

            imageLoader.downloadImage(
                view.context as Activity,
                url,
                object : DrawableCallback {
                    // View.setForeground exists on every view only from API level 23; the
                    // annotation records that for lint and does not check the level at runtime.
                    @RequiresApi(Build.VERSION_CODES.M)
                    override fun onResourceReady(drawable: Drawable) {
                        PlaceholderController.hideForegroundPlaceholder(view)

                        tracker.onLoadSucceeded(
                            url = url,
                            pageContainerUuid = pageContainerUuid,
                            displayAttemptId = requestUuid,
                            elapsedTimeInMs = timeManager.currentTimeMillis() - loadTime,
                            dataSource = DataSource.OTHER,
                            loaderInfo = trackingParams
                        )

                        view.foreground = drawable
                    }

                    override fun onLoadFailed(exception: Exception?) {
                        PlaceholderController.hideForegroundPlaceholder(view)

                        val jsonObject = JSONObject()
                        if (exception?.message != null) {
                            try {
                                jsonObject.put("error_reason", exception.message)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        tracker.onLoadFailed(
                            url = url,
                            pageContainerUuid = pageContainerUuid,
                            displayAttemptId = requestUuid,
                            detailsJsonObject = jsonObject,
                            elapsedTimeInMs = timeManager.currentTimeMillis() - loadTime,
                            loaderInfo = trackingParams
                        )
                    }
                },
            )
        }
    }
}
