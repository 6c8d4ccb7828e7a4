/*
 * Singleton over BitmapFactory, Matrix and Bitmap for decoding, rotating and shrinking images
 * through an injectable object. calculateScale gives a source-to-target size ratio, the same kind
 * of divisor that downscale takes as sample.
 */
package com.galvidex.base.providers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

@Singleton
class BitmapProvider @Inject constructor() {

    @Throws(ArrayIndexOutOfBoundsException::class, IllegalArgumentException::class)
    fun decodeByteArray(decodedString: ByteArray): Bitmap? {
        // BitmapFactory returns null when the bytes cannot be decoded as an image.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
    }

    fun decodeFile(path: String, opts: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeFile(path, opts)
    }

    fun decodeStream(inputStream: InputStream, opts: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeStream(inputStream, null, opts)
    }

    fun rotate(source: Bitmap, width: Int, height: Int, rotationInDegrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.preRotate(rotationInDegrees)
        // width and height pick a region from the top-left of source, so they must fit inside it;
        // filtering smooths the rotated pixels.
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, /* filter= */ true)
    }

    fun createOptions(): BitmapFactory.Options {
        return BitmapFactory.Options()
    }

    /**
     * outWidth and outHeight must already hold the source size, for example from a bounds-only
     * decode. A 4000x3000 source with a 1000x1000 target gives 4.0 and 3.0; mode 0 returns 4.0,
     * any other mode 3.0. A zero target size yields Infinity.
     */
    fun calculateScale(opts: BitmapFactory.Options, width: Int, height: Int, mode: Int): Float {
        val widthScale = opts.outWidth.toFloat() / width
        val heightScale = opts.outHeight.toFloat() / height
        return if (mode == 0) max(widthScale, heightScale) else min(widthScale, heightScale)
    }

    /**
     * Sizes are floored, so 4000 / 3.0 becomes 1333. The input bitmap is recycled when a new one is
     * returned, so callers must not use it afterwards.
     */
    fun downscale(picture: Bitmap, actualWidth: Int, actualHeight: Int, sample: Float): Bitmap {
        val scaledPicture = Bitmap.createScaledBitmap(
            picture,
            floor((actualWidth / sample).toDouble()).toInt(),
            floor((actualHeight / sample).toDouble()).toInt(),
            true
        )
        // createScaledBitmap can return the same instance when the size is unchanged, and
        // recycling it then would invalidate the result.
        if (scaledPicture !== picture) {
            picture.recycle()
        }
        return scaledPicture
    }
}
