/*
 * Shows a one-line timestamp in the theme's secondary text colour that fades in or out over 450 ms
 * when isVisible changes. It animates an integer from 0 to 10 and turns that integer into the
 * text's alpha.
 */
package com.galvidex.common.conversation.compose

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme

/**
 * The Text stays in the layout even when it is hidden, because only its opacity changes.
 */
@Composable
fun Timestamp(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    timestamp: String
) {
    // Animated in tenths so the alpha can be derived from an integer animation
    val alpha by animateIntAsState(
        targetValue = if (isVisible) 10 else 0,
        animationSpec = tween(durationMillis = 450),
        label = "Timestamp Animation"
    )
    // A value of 6 partway through the fade gives alpha 0.6, and 0 gives 0f. A long timestamp is
    // cut to one line with an ellipsis.
    Text(
        text = timestamp,
        modifier = modifier
            .padding(horizontal = 8.dp)
            .alpha(alpha.takeIf { it > 0 }?.let { it.toFloat() / 10 } ?: 0f),
        color = Theme.colors.textSecondary,
        fontSize = 12.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
