/*
 * Declares a suspending bitmap transform for a target size, plus a cache key.
 */
package image

import android.graphics.Bitmap
import coil.size.Size

interface ImageTransformation {
    suspend fun transform(
        input: Bitmap,
        size: Size,
    ): Bitmap?

    val cacheKey: String
}
