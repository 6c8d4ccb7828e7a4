package com.galvidex.base.ui.composables

import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Creates default configured [ScrollSpeedFlingBehavior]
 * with add [maxFlingVelocity] to limit the snap scrolls speed.
 *
 * @param maxFlingVelocity used to limit the maximum velocity of scrolling.
 */
@Composable
fun maxScrollFlingBehavior(
    maxFlingVelocity: Float = DefaultMaxFlingVelocity,
): FlingBehavior {

    // Spline decay depends on screen density, so it is remembered rather than rebuilt.
    val flingDecay = rememberSplineBasedDecay<Float>()
    return remember(flingDecay, maxFlingVelocity) {
        ScrollSpeedFlingBehavior(flingDecay, maxFlingVelocity)
    }
}

/**
 * In pixels per second, the unit of fling velocities.
 */
const val DefaultMaxFlingVelocity = 14000F
