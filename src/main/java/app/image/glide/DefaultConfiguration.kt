package app.image.glide

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import app.config2.AppConfig
import app.config4.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource as GlideDataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.bumptech.glide.request.transition.Transition

/**
 * Glide's implementation of [ImageLoader].
 *
 * @property baseConfig  [AppConfig] to be printed in the user-agent.
 */
class DefaultConfiguration(
    private val baseConfig: AppConfig
) : ImageLoader {

    /**
     * Create a [GlideUrl] with a custom user-agent header.
     */
    private fun buildRequest(url: String): GlideUrl {
        // The header value is built here for each request, so it reflects the current baseConfig
        // values.
        val glideUrl = GlideUrl(
            url, LazyHeaders.Builder()
                .addHeader("User-Agent", userAgent())
                .build()
        )
        return glideUrl
    }

    /**
     * Glide's user agent.
     */
    private fun userAgent(): String {
        // For example, appId "demo" and version name "1.0" give "android/demo/1.0".
        return "android/${baseConfig.appId}/${baseConfig.appVersionName}"
    }

    /**
     * @see ImageLoader.getCacheKey
     */
    override fun getCacheKey() = "4.13.2"

    /**
     * @see ImageLoader.downloadImage
     */
    override fun downloadImage(activity: Activity, url: String, completion: ImageLoader.DrawableCallback) {
        val target = GlideImageTarget(completion, url)
        // Glide ties the request to the activity's lifecycle, and the result goes to the callback
        // instead of a view.
        Glide.with(activity).asDrawable().load(buildRequest(url)).into(target)
    }

    /**
     * @see ImageLoader.getSourceName
     */
    override fun getSourceName(): String {
        return "com.github.bumptech.glide"
    }

    /**
     * @see ImageLoader.showResourceImage
     */
    override fun showResourceImage(resourceId: Int, imageView: ImageView) {
        Glide.with(imageView).load(resourceId).into(imageView)
    }

    /**
     * @see ImageLoader.loadImage
     */
    override fun loadImage(
        url: String,
        imageView: ImageView,
        completion: ImageLoader.ImageLoadListener
    ) {
        val listener = ImageLoadRequestListener(completion)

        val layoutParams = imageView.layoutParams
        val requestBuilders = Glide.with(imageView)
            .load(this.buildRequest(url))
            .listener(listener)

        // A wrapped dimension gives Glide no fixed size to decode to, so SIZE_ORIGINAL keeps the
        // image's own pixel size. Otherwise Glide sizes the decode to the laid-out view.
        if (layoutParams.width == WRAP_CONTENT || layoutParams.height == WRAP_CONTENT) {
            requestBuilders.override(SIZE_ORIGINAL).into(imageView)
        } else {
            requestBuilders.into(imageView)
        }
    }

    /**
     * @see ImageLoader.applyDrawable
     */
    override fun applyDrawable(drawable: Drawable?, imageView: ImageView) {
        Glide.with(imageView).load(drawable).into(imageView)
    }

    /**
     * Glide [CustomTarget].
     * @property completion   [ImageLoader.DrawableCallback] to be called on image's loading completion.
     * @property url          url to be fetch.
     */
    class GlideImageTarget(
        private val completion: ImageLoader.DrawableCallback,
        private val url: String
    ) : CustomTarget<Drawable>() {

        /**
         * The drawable was handed to completion, so this target holds no reference to drop.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            // Do nothing
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // The callback gets only an exception naming the url, not Glide's causes.
            super.onLoadFailed(errorDrawable)
            completion.onLoadFailed(Exception("Failed to load url: $url"))
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            completion.onResourceReady(resource)
        }
    }

    companion object {
        /**
         * This exhaustive when maps names one to one, so a new GlideDataSource constant fails
         * compilation until it is mapped here.
         */
        private fun mapDataSource(dataSource: GlideDataSource): ImageLoader.DataSource =
            when (dataSource) {
                GlideDataSource.LOCAL -> ImageLoader.DataSource.LOCAL
                GlideDataSource.REMOTE -> ImageLoader.DataSource.REMOTE
                GlideDataSource.DATA_DISK_CACHE -> ImageLoader.DataSource.DATA_DISK_CACHE
                GlideDataSource.RESOURCE_DISK_CACHE -> ImageLoader.DataSource.RESOURCE_DISK_CACHE
                GlideDataSource.MEMORY_CACHE -> ImageLoader.DataSource.MEMORY_CACHE
            }

        fun fromDataSource(dataSource: GlideDataSource): ImageLoader.DataSource =
            mapDataSource(dataSource)
    }
}

private class ImageLoadRequestListener(private val completion: ImageLoader.ImageLoadListener) :
    RequestListener<Drawable> {
    /**
     * Method called when an exception is encountered while loading a resource.
     *
     * @param e             The GlideException (which may contain multiple root
     * causes) or null if no GlideException could be constructed.
     * @param model         The model we were loading.
     * @param target        The [Target] we were attempting to load
     * the resource into.
     * @param isFirstResource True if this is the first resource
     * in the request to fail to load, and false if this is a secondary attempt
     * (ex: using a thumbnailRequest)
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Each root cause's own cause goes on its own line. A root cause with no cause appends
        // "null".
        val causeString = StringBuilder()
        if (e != null) {
            e.causes.forEach {
                causeString.append(it.cause).append("\n")
            }
        } else {
            causeString.append("GlideException is null")
        }

        this.completion.onLoadFailed(causeString.toString())
        // False lets Glide go on with its default failure handling on the target, such as showing
        // an error drawable.
        return false
    }

    /**
     * Method called when a resource successfully loads.
     *
     * @param resource    The loaded [Drawable].
     * @param model       The model that was loaded.
     * @param target      The [Target] the model was loaded into.
     * @param dataSource  The [app.config4.DataSource] the resource was loaded from.
     * @param isFirstResource True if this is the first resource
     * in the request to be loaded (ex: using a thumbnail or error request).
     */
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: GlideDataSource,
        isFirstResource: Boolean
    ): Boolean {
        val mappedDataSource = DefaultConfiguration.fromDataSource(dataSource)
        // isFirstResource is passed on unchanged.
        this.completion.onResourceReady(mappedDataSource, isFirstResource)

        // False lets Glide still set the resource on the target.
        return false
    }

}
