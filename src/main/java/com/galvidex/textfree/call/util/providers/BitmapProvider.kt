/*
 * Decodes and transforms bitmaps through BitmapFactory, Matrix and Bitmap, as one injectable
 * singleton. The options from createOptions carry the outWidth and outHeight that
 * calculateSampleSize divides by the target size, and that ratio is the divisor scaleBitmap
 * applies to each side.
 */
package com.galvidex.textfree.call.util.providers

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
    fun decodeBytes(decodedString: ByteArray): Bitmap? {
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
    }

    fun decodeFile(path: String, opts: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeFile(path, opts)
    }

    fun decodeStream(inputStream: InputStream, opts: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeStream(inputStream, null, opts)
    }

    fun rotateBitmap(
        source: Bitmap,
        width: Int,
        height: Int,
        rotationInDegrees: Float
    ): Bitmap {
        val matrix = Matrix()
        matrix.preRotate(rotationInDegrees)
        // Only the width by height region from the top-left corner is rotated, so the source's
        // full size rotates the whole image.
        return Bitmap.createBitmap(
            source,
            0,
            0,
            width, height,
            matrix,
            true
        )
    }

    fun createOptions(): BitmapFactory.Options {
        return BitmapFactory.Options()
    }

    fun calculateSampleSize(
        opts: BitmapFactory.Options,
        width: Int,
        height: Int,
        mode: Int
    ): Float {
        val scaleWidth = opts.outWidth.toFloat() / width
        val scaleHeight = opts.outHeight.toFloat() / height

        // Mode 0 keeps the larger ratio, so the result fits inside width by height; any other mode
        // keeps the smaller, so it covers it. A 4000x3000 source against 1000x1000 gives 4 or 3.
        return if (mode == 0) {
            max(scaleWidth, scaleHeight)
        } else {
            min(scaleWidth, scaleHeight)
        }
    }

    fun scaleBitmap(picture: Bitmap, actualWidth: Int, actualHeight: Int, sample: Float): Bitmap {
        // Each side is divided by sample and floored, so 4000x3000 with sample 3 becomes
        // 1333x1000.
        val scaledBitmap = Bitmap.createScaledBitmap(
            picture,
            floor(actualWidth / sample).toInt(),
            floor(actualHeight / sample).toInt(),
            true
        )

        // The source is recycled here when a new bitmap was made, so callers must not use it
        // afterwards.
        if (scaledBitmap !== picture) {
            picture.recycle()
        }

        return scaledBitmap
    }
}
