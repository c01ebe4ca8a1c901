package image

import android.graphics.Bitmap
import x0.i

interface ImageTransformation {
    /**
     * The result may be null, so callers must handle getting no bitmap back.
     */
    suspend fun transform(
        input: Bitmap,
        size: i,
    ): Bitmap?

    val cacheKey: String
}
