package com.galvidex.common.conversation.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.util.helpers.AttributionInfo

import app.broadcast.MessageDirection

import resources.R

/**
 * Renders a chat message bubble.
 *
 * The row holding the timestamp, the alert and the bubble is laid out RTL for incoming (IN)
 * messages and LTR for outgoing (OUT) messages; the timestamp, the alert and the content itself
 * are always rendered LTR.
 *
 * @param direction The direction of the message (IN = incoming, OUT = outgoing)
 * @param timestamp The message timestamp text
 * @param showTimestamp Whether to show the timestamp
 * @param sender Optional sender name
 * @param maxBubbleWidth Maximum width for the message bubble
 * @param alert Optional alert shown next to the bubble
 * @param reactions Optional reactions shown below the bubble
 * @param attribution Optional feature-attribution block (icon + label) rendered below the bubble
 * @param content The message content, given the content color
 */
@Composable
fun MessageBubble(
    direction: MessageDirection,
    timestamp: String,
    showTimestamp: Boolean = false,
    sender: String? = null,
    maxBubbleWidth: Dp = LocalConfiguration.current.screenWidthDp.dp - 90.dp,
    alert: (@Composable () -> Unit)? = null,
    reactions: (@Composable () -> Unit)? = null,
    attribution: AttributionInfo? = null,
    content: @Composable (contentColor: Color) -> Unit
) {
    // A blank sender is treated like null, so no sender line is drawn.
    val presentedSender = sender?.takeIf { it.isNotBlank() }

    val config = when (direction) {
        MessageDirection.IN -> BubbleConfig(
            background = Theme.colors.secondary,
            contentColor = Theme.colors.textPrimary,
            alignment = Alignment.Start,
            layoutDirection = LayoutDirection.Rtl
        )

        MessageDirection.OUT -> BubbleConfig(
            background = Theme.colors.primary,
            contentColor = Theme.colors.onPrimary,
            alignment = Alignment.End,
            layoutDirection = LayoutDirection.Ltr
        )
    }

    val cornerRadius = 10.dp

    val bubbleShape = RoundedCornerShape(
        topStart = cornerRadius,
        topEnd = cornerRadius,
        bottomStart = cornerRadius,
        bottomEnd = cornerRadius
    )

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = config.alignment
    ) {
        // The sender line sits above the bubble on the same side, following the column alignment.
        if (presentedSender != null) {
            SenderIdentifier(presentedSender)
        }

        // The row's direction is what places the bubble: with Arrangement.End, LTR packs
        // timestamp, alert, bubble toward the right edge, while RTL packs the same child order
        // toward the left, leaving the bubble at the far left for IN. Reordering the children
        // moves the bubble away from its edge.
        CompositionLocalProvider(LocalLayoutDirection provides config.layoutDirection) {
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The 24dp bottom padding reserves room for the 32dp reactions box aligned to the
                // bottom, so reactions overlap the bubble's lower edge by 8dp.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = if (reactions != null) 24.dp else 0.dp)
                        .align(Alignment.TopCenter),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Switched back to LTR so timestamp text and spacing are not mirrored by the
                    // RTL set for IN rows.
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        Timestamp(
                            isVisible = showTimestamp,
                            timestamp = timestamp
                        )
                    }

                    if (alert != null) {
                        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                            alert()
                        }
                    }

                    // The width cap comes before background so the fill matches the measured
                    // bubble. Clip then keeps content inside the rounded corners, which background
                    // alone does not.
                    Box(
                        modifier = Modifier
                            .widthIn(max = maxBubbleWidth)
                            .wrapContentWidth()
                            .background(config.background, bubbleShape)
                            .clip(bubbleShape)
                    ) {
                        // Content is always LTR regardless of direction; it receives the
                        // direction's content color.
                        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                            content(config.contentColor)
                        }
                    }
                }

                // Unlike timestamp, alert and content, reactions inherit the row's direction, so
                // they are RTL for IN messages.
                if (reactions != null) {
                    Box(
                        modifier = Modifier
                            .height(32.dp)
                            .align(Alignment.BottomCenter)
                            .padding(horizontal = 4.dp)
                    ) {
                        reactions()
                    }
                }
            }
        }

        // This is outside the direction provider, so it follows only the column alignment: start
        // for IN, end for OUT.
        if (attribution != null) {
            FeatureAttribution(attribution)
        }
    }
}

/**
 * One-line credit (icon + label) shown beneath a bubble; icon and label share the attribution's color.
 */
@Composable
private fun FeatureAttribution(attribution: AttributionInfo) {
    // Both icon and label use this one resolved color.
    val color = colorResource(attribution.color)
    Row(
        modifier = Modifier.padding(top = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(attribution.icon),
            contentDescription = stringResource(R.string.attribution_icon),
            modifier = Modifier.padding(end = 1.dp, bottom = 1.dp),
            tint = color
        )
        Text(
            text = stringResource(attribution.text),
            modifier = Modifier.testTag("MessageAttribution"),
            color = color,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun SenderIdentifier(identifier: String) {
    Text(
        text = identifier,
        modifier = Modifier
            .testTag("SenderName")
            .padding(bottom = 2.dp),
        color = Theme.colors.textPrimary,
        fontSize = 12.sp
    )
}
