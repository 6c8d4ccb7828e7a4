package drawable

import android.graphics.Bitmap

/**
 * A drawable that draws a bitmap it holds.
 */
interface BitmapHolderDrawable {
    val bitmap: Bitmap?
}
