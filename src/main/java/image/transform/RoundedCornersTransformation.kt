/*
 * Produces a new bitmap that is scaled and centre-cropped to a target size, with each corner
 * rounded by its own radius. transform first works out the output size from the requested Size. It
 * then draws the input through a BitmapShader whose matrix scales the image to fill and centres
 * it, limited to a rounded-rect path. cacheKey, equals and hashCode all depend only on the four
 * radii, so two instances with equal radii are interchangeable.
 */
package image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.createBitmap
import coil.decode.DecodeUtils
import coil.size.Dimension
import coil.size.Scale
import coil.size.Size
import coil.size.isOriginal
import kotlin.math.roundToInt

/**
 * Each corner radius of [topLeft], [topRight], [bottomLeft] or [bottomRight] must be >= 0f.
 */
class RoundedCornersTransformation(
    private val topLeft: Float = 0f,
    private val topRight: Float = 0f,
    private val bottomLeft: Float = 0f,
    private val bottomRight: Float = 0f,
) : Transformation {

    /**
     * Uses one radius for all four corners; for example, RoundedCornersTransformation(8f) rounds
     * every corner by 8.
     */
    constructor(radius: Float) : this(radius, radius, radius, radius)

    /**
     * Includes all four radii, so instances with different corners get different keys.
     */
    override val cacheKey = "${javaClass.name}-$topLeft,$topRight,$bottomLeft,$bottomRight"

    init {
        // Runs for both constructors, and a negative radius throws IllegalArgumentException at
        // construction. NaN fails as well, because NaN >= 0 is false.
        require(topLeft >= 0 && topRight >= 0 && bottomLeft >= 0 && bottomRight >= 0) { "All radii must be >= 0." }
    }

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // Compute the dstSize.
        val (dstWidth, dstHeight) = if (size.isOriginal) {
            input.width to input.height
        } else {
            // Any dimension that is not Dimension.Pixels becomes null here.
            val dstWidth = (size.component1() as? Dimension.Pixels)?.px
            val dstHeight = (size.component2() as? Dimension.Pixels)?.px
            if (dstWidth != null && dstHeight != null ) {
                // Both dimensions are given in pixels.
                dstWidth to dstHeight
            } else {
                    // Scale the input so that it fills the requested size.
                    val srcWidth = input.width
                    val srcHeight = input.height
                    // Only one side is in pixels here. The missing side becomes Int.MIN_VALUE, so
                    // its ratio is hugely negative and FILL's larger ratio follows the known side.
                    // Example: a 200x100 input with a width of 100 px gives a ratio of 0.5 and an
                    // output of 100x50.
                    val dstWidthResolved = (size.width as? Dimension.Pixels)?.px ?: Int.MIN_VALUE
                    val dstHeightResolved = (size.height as? Dimension.Pixels)?.px ?: Int.MIN_VALUE
                    val scale = DecodeUtils.computeSizeMultiplier(
                        srcWidth = srcWidth,
                        srcHeight = srcHeight,
                        dstWidth = dstWidthResolved,
                        dstHeight = dstHeightResolved,
                        scale = Scale.FILL
                    )
                // Round the scaled width & height.
                (input.width * scale).roundToInt() to (scale * input.height).roundToInt()
            }
        }

        val output = createBitmap(dstWidth, dstHeight, input.safeConfig).apply { applyCanvas {

            // Clear the canvas.
            drawColor(0, PorterDuff.Mode.CLEAR)

            // Scale and center crop the image to the canvas.
            val matrix = Matrix()
            // This is recomputed for the resolved size. FILL takes the larger ratio so the image
            // covers the whole output. Example: a 200x100 input into 100x100 gives max(0.5, 1.0) =
            // 1.0, and the x offset is (100-200)/2 = -50, which crops 50 px from each side.
            val scale = DecodeUtils.computeSizeMultiplier(
                srcWidth = input.width,
                srcHeight = input.height,
                dstWidth = dstWidth,
                dstHeight = dstHeight,
                scale = Scale.FILL
            ).toFloat()
            matrix.setTranslate(
                (dstWidth - input.width * scale) / 2,
                (dstHeight - input.height * scale) / 2
            )
            // preScale is applied before the translation, so the image is scaled about the origin
            // first and then moved to the centre.
            matrix.preScale(scale, scale)
            // With CLAMP, edge pixels repeat wherever the shader samples outside the image.
            paint.shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                .apply { setLocalMatrix(matrix) }

            // Draw the image into the rounded rect.
            val radii = floatArrayOf(
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
            )
            // radii gives an x and a y radius for each corner in the order addRoundRect expects
            // (top-left, top-right, bottom-right, bottom-left), so each corner is a circular arc.
            // rect covers the whole output bitmap.
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            drawPath(Path().apply { addRoundRect(rect, radii, Path.Direction.CW) }, paint)
        }}

        return output
    }

    /**
     * Compares only the four radii, which matches cacheKey.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is RoundedCornersTransformation -> false
            topLeft != other.topLeft -> false
            topRight != other.topRight -> false
            bottomLeft != other.bottomLeft -> false
            bottomRight != other.bottomRight -> false
            else -> true
        }
    }

    /**
     * Combines the radii in the same order as equals with a multiplier of 31, so equal instances
     * produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = topLeft.hashCode()
        result = 31 * result + topRight.hashCode()
        result = 31 * result + bottomLeft.hashCode()
        result = 31 * result + bottomRight.hashCode()
        return result
    }
}
