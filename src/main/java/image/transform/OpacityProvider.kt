/*
 * Maps a given Canvas to one of the three Opacity values.
 */
package image.transform

import android.graphics.Canvas

interface OpacityProvider {

    fun toOpacity(canvas: Canvas): Opacity
}
