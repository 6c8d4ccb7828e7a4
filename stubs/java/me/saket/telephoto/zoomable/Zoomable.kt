// Stand-in for telephoto's zoomable modifier (me.saket.telephoto:zoomable), which Maven Central here does not
// serve. Written from the app's caller: pinch to zoom up to the spec's maximum, drag to pan while zoomed, and a
// double tap to zoom in or back out.
package me.saket.telephoto.zoomable

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput

/** How far content may be zoomed. */
data class ZoomSpec(
    val maxZoomFactor: Float = 2f,
    val preventOverOrUnderZoom: Boolean = true,
)

/** The zoom and pan of a zoomable element. */
@Stable
class ZoomableState internal constructor(val zoomSpec: ZoomSpec) {
    /** The zoom factor, from 1 (fitted) to the spec's maximum. */
    var zoomFraction by mutableFloatStateOf(1f)
        internal set

    /** How far the zoomed content is moved, in pixels. */
    var offset by mutableStateOf(Offset.Zero)
        internal set

    internal fun transform(zoomChange: Float, panChange: Offset) {
        val zoom = (zoomFraction * zoomChange).coerceIn(1f, zoomSpec.maxZoomFactor)
        zoomFraction = zoom
        offset = if (zoom == 1f) Offset.Zero else offset + panChange
    }

    internal fun toggleZoom() {
        if (zoomFraction > 1f) {
            zoomFraction = 1f
            offset = Offset.Zero
        } else {
            zoomFraction = minOf(2f, zoomSpec.maxZoomFactor)
        }
    }

    /** Goes back to the fitted, unmoved content. */
    fun resetZoom() {
        zoomFraction = 1f
        offset = Offset.Zero
    }
}

/** A zoomable state kept across recompositions. */
@Composable
fun rememberZoomableState(zoomSpec: ZoomSpec = ZoomSpec()): ZoomableState =
    remember(zoomSpec) { ZoomableState(zoomSpec) }

/** Lets the content be zoomed and panned with gestures. */
fun Modifier.zoomable(state: ZoomableState): Modifier = this
    .pointerInput(state) {
        detectTransformGestures { _, pan, zoom, _ -> state.transform(zoom, pan) }
    }
    .pointerInput(state) {
        detectTapGestures(onDoubleTap = { state.toggleZoom() })
    }
    .graphicsLayer {
        scaleX = state.zoomFraction
        scaleY = state.zoomFraction
        translationX = state.offset.x
        translationY = state.offset.y
    }
