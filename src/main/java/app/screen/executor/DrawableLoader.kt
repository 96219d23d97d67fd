/*
 * Loads vector drawables, given as XML text at a URL, either as a Drawable for a callback or
 * rendered straight into an ImageView. Each request first checks urlCache. On a hit the stored XML
 * is rendered at once. On a miss an ImageFetchTask downloads the text on workerThreadPost and
 * hands it back through mainThreadPost to deliverImage or deliverDrawableXml. Those methods store
 * any non-null body before rendering, so later requests for that URL skip the download. The
 * resource-id and ready-Drawable entry points are rejected with an exception.
 */
package app.screen.executor

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.garnelin.PatchDownloader
import app.config2.AppConfig
import app.config4.ImageLoader
import app.threading.Scheduler
import app.worker.TaskRunner
import app.worker.TaskRunnerFactory
import drawable.xml.DrawableRenderer
import drawable.xml.RendererFactory

internal class DrawableLoader(
    private val baseConfig: AppConfig,
    private val mainThreadPost: Scheduler,
    private val networkManager: PatchDownloader,
    workerThreadManager: TaskRunnerFactory,
) : ImageLoader {

    private val application = baseConfig.application
    private val vectorRenderer: DrawableRenderer =
        RendererFactory(context = application).createRenderer()
    private val workerThreadPost: TaskRunner =
        workerThreadManager.create(WORKER_THREAD_MANAGER_TAG)
    /**
     * Maps a URL to its downloaded XML text, not to a rendered Drawable, so every hit renders
     * again. Nothing in this class removes entries, so each distinct URL stays cached for the
     * loader's lifetime.
     */
    private val urlCache = HashMap<String, String>()

    override fun getCacheKey(): String {
        // Returned as-is; DynamicAssetLoader puts this value in the version field of its tracking
        // LoaderInfo, and getSourceName in the name field.
        return "ds_7.01.00"
    }

    override fun getSourceName(): String {
        return "internal_sdk_drawable_loader"
    }

    override fun downloadImage(
        activity: Activity,
        url: String,
        callback: ImageLoader.DrawableCallback,
    ) {
        // A hit answers synchronously, before downloadImage returns; a miss answers later, after
        // the worker fetch and the post back through mainThreadPost.
        if (urlCache.contains(url)) {
            val drawableXml = urlCache.getValue(url)
            val drawable = vectorRenderer.renderXml(xmlInString = drawableXml, tintColor = null)
            callback.onResourceReady(drawable = drawable)
        } else {
            // A miss builds a new task each time, so two requests for one URL made before the
            // first download ends both hit the network, and the second write to urlCache replaces
            // the first. Inside the lambda, this is the enclosing DrawableLoader, passed on as
            // loader.
            ImageFetchTask(
                baseConfig = baseConfig,
                mainThreadPost = mainThreadPost,
                networkManager = networkManager,
                workerThreadPost = workerThreadPost,
                url = url
            )
                .fetch { body -> deliverDrawableXml(callback, url, this, body) }
        }
    }

    override fun loadImage(
        url: String,
        imageView: ImageView,
        listener: ImageLoader.ImageLoadListener,
    ) {
        if (urlCache.contains(url)) {
            val drawableXml = urlCache.getValue(url)
            // Renders into the view rather than returning a Drawable; the listener gets
            // DataSource.OTHER and isFirstResource true, the same values as after a download.
            vectorRenderer.renderInto(imageView = imageView, xmlInString = drawableXml)
            listener.onResourceReady(
                dataSource = ImageLoader.DataSource.OTHER,
                isFirstResource = true
            )
        } else {
            ImageFetchTask(
                baseConfig = baseConfig,
                mainThreadPost = mainThreadPost,
                networkManager = networkManager,
                workerThreadPost = workerThreadPost,
                url = url
            )
                .fetch { body -> deliverImage(listener, url, this, imageView, body) }
        }
    }

    private fun deliverImage(
        listener: ImageLoader.ImageLoadListener,
        url: String,
        loader: DrawableLoader,
        imageView: ImageView,
        body: String?,
    ) {
        // A null body means the download produced nothing; nothing is cached, so the next request
        // for this URL tries the network again.
        if (body == null) {
            listener.onLoadFailed("Cannot download xml vector drawable. url: $url")
        } else {
            // Cached before rendering, so the text is kept even if the render step or the listener
            // throws afterwards.
            loader.urlCache[url] = body
            loader.vectorRenderer.renderInto(imageView, body)
            listener.onResourceReady(
                dataSource = ImageLoader.DataSource.OTHER,
                isFirstResource = true
            )
        }
    }

    private fun deliverDrawableXml(
        callback: ImageLoader.DrawableCallback,
        url: String,
        loader: DrawableLoader,
        body: String?,
    ) {
        if (body == null) {
            // DrawableCallback takes an exception rather than a message, so the failure text is
            // wrapped in an IllegalStateException.
            callback.onLoadFailed(IllegalStateException("Cannot download xml vector drawable. url: $url"))
        } else {
            loader.urlCache[url] = body
            callback.onResourceReady(loader.vectorRenderer.renderXml(body, null))
        }
    }

    override fun showResourceImage(resourceId: Int, imageView: ImageView) {
        // Always throws: this loader handles only XML fetched by URL, not Android resources or
        // ready Drawables.
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }

    override fun applyDrawable(drawable: Drawable?, imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }

    private fun interface BodyCallback {
        // body may be null if the downloader failed to fetch it
        fun onBody(body: String?)
    }

    /**
     * Image fetch task is responsible for downloading the drawable xml
     * and transmit it to its callback.
     */
    private class ImageFetchTask(
        private val baseConfig: AppConfig,
        private val mainThreadPost: Scheduler,
        private val networkManager: PatchDownloader,
        private val url: String,
        private val workerThreadPost: TaskRunner,
    ) {
        /**
         * Rebuilt from the config on each read; for example, appId x and appVersionName 3.4 give
         * android/x/3.4.
         */
        private val userAgent: String
            get() = "android/${baseConfig.appId}/${baseConfig.appVersionName}"

        fun fetch(completion: BodyCallback) {
            // Only schedules work; fetchAndNotify, which blocks on the download, runs when
            // workerThreadPost executes it.
            workerThreadPost.post({ fetchAndNotify(completion) })
        }

        private fun fetchAndNotify(completion: BodyCallback) {
            val body = networkManager.fetchPatchUrl(url, mapOf("User-Agent" to userAgent))
            // The result, null or not, is always posted through mainThreadPost, so delivery and
            // the urlCache writes happen on that scheduler rather than on the worker.
            mainThreadPost.post({ notifyBody(completion, body) })
        }

        private fun notifyBody(completion: BodyCallback, body: String?) {
            completion.onBody(body)
        }
    }

    companion object {
        private const val WORKER_THREAD_MANAGER_TAG = "action_executor_vector_drawable_downloader"
    }
}
