/*
 * Separates image loading from any specific library. downloadImage delivers a Drawable to
 * DrawableCallback, while loadImage fills an ImageView and reports success to ImageLoadListener
 * together with the DataSource the image came from.
 */
package app.config4

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes

interface ImageLoader {
    fun getSourceName(): String
    fun getCacheKey(): String
    fun downloadImage(activity: Activity, url: String, completion: DrawableCallback)
    fun loadImage(url: String, imageView: ImageView, completion: ImageLoadListener)
    fun showResourceImage(@DrawableRes resourceId: Int, imageView: ImageView)

    /**
     * The drawable may be null, so implementations must decide what the ImageView shows in that
     * case.
     */
    fun applyDrawable(drawable: Drawable?, imageView: ImageView)

    enum class DataSource {
        LOCAL,
        REMOTE,
        DATA_DISK_CACHE,
        RESOURCE_DISK_CACHE,
        MEMORY_CACHE,
        OTHER
    }

    interface ImageLoadListener {
        fun onResourceReady(dataSource: DataSource, isFirstResource: Boolean)
        /**
         * The failure message is nullable, so listeners must cope with failures that carry no
         * text.
         */
        fun onLoadFailed(message: String?)
    }

    interface DrawableCallback {
        fun onResourceReady(drawable: Drawable)
        fun onLoadFailed(e: java.lang.Exception?)
    }
}
