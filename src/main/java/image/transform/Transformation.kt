package image.transform

import android.graphics.Bitmap
import coil.size.Size

/**
 * An interface to transform Bitmaps.
 */
interface Transformation {

    /**
     * Returns a key that uniquely identifies the transformation instance.
     */
    val cacheKey: String

    /**
     * Transform [input].
     */
    suspend fun transform(input: Bitmap, size: Size): Bitmap
}
