package com.galvidex.base.ui.composables

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.animateDecay
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * [FlingBehavior] with [maxFlingVelocity] to limit the snap scrolls speed.
 *
 * @param flingDecay The decay animation spec used to animate the fling.
 * @param maxFlingVelocity used to limit the maximum velocity of scrolling.
 */
class ScrollSpeedFlingBehavior(
    private val flingDecay: DecayAnimationSpec<Float>,
    private val maxFlingVelocity: Float,
) : FlingBehavior {

    override suspend fun ScrollScope.performFling(
        initialVelocity: Float
    ): Float {
        // Clamps to [-maxFlingVelocity, maxFlingVelocity]. With 14000, 20000 becomes 14000 and
        // -20000 becomes -14000.
        val correctedVelocity = if (initialVelocity > 0F) {
            min(initialVelocity, maxFlingVelocity)
        } else {
            max(initialVelocity, -maxFlingVelocity)
        }

        // Speeds of 1 or less skip the animation and are returned unchanged.
        return if (abs(correctedVelocity) > 1f) {
            var velocityLeft = correctedVelocity
            var lastValue = 0f
            AnimationState(
                initialValue = 0f,
                initialVelocity = correctedVelocity
            ).animateDecay(flingDecay) {
                // Scroll only by the step since the previous frame, not by the running total.
                val delta = value - lastValue
                val consumed = scrollBy(delta)
                lastValue = value
                velocityLeft = velocity
                // avoid rounding errors and stop if anything is unconsumed
                if (abs(delta - consumed) > 0.5f) cancelAnimation()
            }
            // This is the velocity left when the decay ended or was cancelled, handed back to the
            // caller.
            velocityLeft
        } else {
            correctedVelocity
        }
    }

    companion object
}
