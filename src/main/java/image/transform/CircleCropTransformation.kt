package image.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.core.graphics.createBitmap
import coil.size.Size

/**
 * Crops an image to a circle. The circle is centered and fit within the center of the bitmap.
 */
class CircleCropTransformation : Transformation {

    /**
     * Every instance crops the same way, so the class name is the whole key and all instances
     * compare equal.
     */
    override val cacheKey: String = javaClass.name

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // The output is a square whose side is the shorter input edge. For example, a 300x200
        // input gives a 200x200 output with radius 100.
        val size = input.width.coerceAtMost(input.height)
        val radius = size / 2f
        val output = createBitmap(size, size, input.safeConfig)
        val canvas = Canvas(output)

        // Draw the circle.
        canvas.drawCircle(radius, radius, radius, paint)

        // Draw the image.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // SRC_IN keeps image pixels only where the circle was drawn. The offsets center the input,
        // so a 300x200 input is drawn at x = -50, cropping 50 px from each side.
        canvas.drawBitmap(input, radius - input.width / 2f, radius - input.height / 2f, paint)

        return output
    }

    override fun equals(other: Any?) = other is CircleCropTransformation
    override fun hashCode() = javaClass.hashCode()
}
