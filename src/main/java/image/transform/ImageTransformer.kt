/*
 * Suspending bitmap transform for a target size, identified by a cache key.
 */
package image.transform

import size.ImageSize
import android.graphics.Bitmap

interface ImageTransformer {
    val cacheKey: String

    suspend fun transform(
        input: Bitmap,
        size: ImageSize
    ): Bitmap?
}
