package com.galvidex.base.ui.composables

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.composables.util.conditional
import com.galvidex.base.ui.theme.Theme

/**
 * Pinger Button.
 * @param text the text to display on the button.
 * @param modifier the modifier to apply to the button.
 * @param enabled whether the button is enabled or not.
 * @param type the type of button to use.
 * @param color the color of the button.
 * @param borderColor the border color of the button while it is enabled.
 * @param elevation the elevation of the button.
 * @param leadingContent the leading content of the button.
 * @param onClick the click listener for the button (clicks within 1000 ms of the last handled click are ignored).
 *
 * ### Usage
 * ```kotlin
 * PingerButton(
 *     text = "Click me!",
 *     onClick = {
 *         // Do something
 *     }
 * )
 * ```
 */
@Composable
fun PingerButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    type: ButtonType = ButtonType.SOLID,
    color: Color = Theme.colors.primary,
    borderColor: Color = color,
    elevation: ButtonElevation = ButtonDefaults.elevation(),
    leadingContent: @Composable (() -> Unit)? = null,
    onClick: () -> Unit
) {
    // Kept across recompositions so the 1000 ms gap holds; starting at 0 lets the first click
    // through.
    var lastClickTime by remember { mutableLongStateOf(0L) }

    // TEXT buttons draw an invisible outline; other types switch to the disabled color when
    // disabled.
    val strokeColor = when (type) {
        ButtonType.TEXT -> Color.Transparent
        else -> if (enabled) borderColor else Theme.colors.disabled
    }


    // Only TEXT buttons wrap their content instead of filling the width. Every type is at least 48
    // dp tall. Clipping to the border's 8 dp shape keeps the background inside the rounded
    // outline.
    val outlineModifier = modifier
        .conditional(type != ButtonType.TEXT) { fillMaxWidth() }
        .heightIn(min = 48.dp)
        .border(width = 2.dp, color = strokeColor, shape = iconShape)
        .clip(iconShape)

    // A null elevation removes the shadow from TEXT buttons.
    val actualElevation = if (type == ButtonType.TEXT) null else elevation

    Button(
        onClick = {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime >= 1000L) {
                // The time is stored only for clicks that run, so clicks at 0, 600 and 1100 ms run
                // onClick at 0 and 1100 ms.
                lastClickTime = currentTime
                onClick()
            }
        },
        modifier = outlineModifier,
        enabled = enabled,
        elevation = actualElevation,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = if (type == ButtonType.SOLID) color else Color.Transparent,
            contentColor = if (type == ButtonType.SOLID) Color.White else color,
            disabledBackgroundColor = if (type == ButtonType.SOLID)
                Theme.colors.disabled else Color.Transparent,
            disabledContentColor = if (type == ButtonType.SOLID)
                Theme.colors.disabledText else Theme.colors.disabled,
        ),
        content = {
            leadingContent?.let {
                // A fixed 26 dp slot plus a 12 dp gap, whatever size the leading content asks for.
                Box(
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .requiredSize(IconSize)
                ) {
                    leadingContent()
                }
            }

            Text(
                text = text,
                modifier = Modifier
                    .conditional(type != ButtonType.TEXT) { weight(1f) },
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = TextUnit.Unspecified
                )
            )

            // Balances the leading content so the text stays centered
            leadingContent?.let {
                // 38 dp equals the leading slot, which is a 26 dp box plus 12 dp end padding.
                Spacer(modifier = Modifier.size(IconSize + 12.dp))
            }
        }
    )
}

/**
 * The leading slot and the balancing spacer both use this size, so they stay equal.
 */
private val IconSize = 26.dp
private val iconShape = RoundedCornerShape(8.dp)
