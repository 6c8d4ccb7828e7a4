package tv.melsadex.sdk.core.components.player.adplayer.studio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger

/***
 * This class displays an image as a background.
 * It will set the image to the background, resize it and correct its position during the scroll
 * @param context context of the view
 * @param attrs - default as null
 * @param defStyleAttr - default as 0
 */
internal class BackgroundImageFrameLayout constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var backgroundBitmap: Bitmap? = null
    private var parentTop: Int = 0
    private var offsetY: Int = 0
    private var bottom: Int = 0
    private val location = IntArray(2)
    /**
     * Each scroll redraws the view so onDraw recomputes the offset from the new screen position.
     */
    private val scrollListener =
        ViewTreeObserver.OnScrollChangedListener {
            invalidate()
        }

    init {
        tag = "MelsadexBackgroundImageFrameLayout"
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    /**
     * This method will resize the image proportionally to the given width
     * @param width - new width of the image
     */
    private fun resizeBackground(width: Int) {
        // An unspecified width of 0 is skipped; createScaledBitmap does not accept a zero width.
        if (width <= 0) {
            return
        }
        backgroundBitmap?.let {
            try {
                // The height keeps the aspect ratio. For example, a 1000x500 bitmap at width 720
                // gives 360, and toInt truncates any fraction.
                val newHeight = width * (it.height / it.width.toFloat())
                val resizedBitmap = Bitmap.createScaledBitmap(it, width, newHeight.toInt(), false)
                val resizedDrawable = BitmapDrawable(resources, resizedBitmap)
                // The image repeats vertically, so a view taller than the scaled image is still
                // filled.
                resizedDrawable.setTileModeY(Shader.TileMode.REPEAT)
                // Only the background holds the scaled copy. backgroundBitmap keeps the source, so
                // every measure scales from the source again.
                background = resizedDrawable
            } catch (e: Exception) {
                MelsadexLog.e(
                    TAG,
                    "Error during the image resizing"
                )
                SumoLogger.getLatestInstance()
                    ?.e(
                        "$TAG.resizeBackground",
                        "Error during the image resizing",
                        e
                    )
            }
        }
    }

    /**
     * This function will recycle the background of the frame
     */
    fun recycleBackground() {
        if (background != null) {
            // The background must be a BitmapDrawable here; any other drawable makes this cast
            // throw.
            val backgroundDrawable = background as BitmapDrawable
            if (backgroundDrawable.bitmap != null) {
                backgroundDrawable.bitmap.recycle()
                // Clearing the source stops later resizes, and onDraw stops drawing.
                backgroundBitmap = null
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal on detach, so the observer does not keep calling a detached
        // view.
        viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing extra is drawn until setImageBackground has been given a non-null bitmap.
        if (backgroundBitmap == null || canvas == null) {
            return
        }
        getLocationOnScreen(location)
        // For example, a view at screen y 800 under a parent top of 200 gives 600. Translating by
        // -600 with bounds from 600 to 600 + height shows the image slice matching the view's
        // place in the parent.
        offsetY = location[1] - parentTop
        bottom = offsetY + height
        // Save and restore keep the translation from affecting anything drawn afterwards.
        canvas.save()
        canvas.translate(0f, -offsetY.toFloat())
        background?.setBounds(0, offsetY, width, bottom)
        background?.draw(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        resizeBackground(MeasureSpec.getSize(widthMeasureSpec))
    }

    /**
     * This method will set the image to the background
     */
    fun setImageBackground(image: Bitmap?) {
        // The new bitmap takes effect only at the next measure; this does not trigger a resize or
        // a redraw.
        backgroundBitmap = image
    }

    /**
     * This method stores the top y coordinate of the parent on the screen
     */
    fun setParentTop(top: Int) {
        // This must be a screen coordinate, matching getLocationOnScreen in onDraw.
        parentTop = top
    }

    companion object {
        private const val TAG = "BackgroundImageFrameLayout"
    }
}
