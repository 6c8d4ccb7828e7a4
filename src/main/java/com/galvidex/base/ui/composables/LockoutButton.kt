package com.galvidex.base.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.galvidex.base.ui.theme.Theme

/**
 * A composable button that disables further action for [lockoutPeriod] time in milliseconds
 * after a successful click.
 *
 * Allows for a flexible reusable button that guards against double clicks.
 */
@Composable
fun LockoutButton(
    modifier: Modifier = Modifier,
    lockoutPeriod: Long = 1000L,
    onClick: () -> Unit,
    enabled: Boolean = true,
    backgroundColor: Color = Theme.colors.primary,
    disabledBackgroundColor: Color = Theme.colors.disabled,
    elevation: ButtonElevation = ButtonDefaults.elevation(),
    enabledContentColor: Color = Theme.colors.onPrimary,
    disabledContentColor: Color = Theme.colors.disabledText,
    content: @Composable RowScope.() -> Unit,
) {
    // Starts at zero, so the first click always passes: the current time minus zero far exceeds
    // any sane lockoutPeriod. Kept apart from the handler so it survives when the handler is
    // rebuilt.
    var lastClickTime by remember { mutableLongStateOf(0L) }
    //make a static lockout button that has a normal onClick handler but then guard for a lockout
    val buttonColors =
        ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = enabledContentColor,
            disabledBackgroundColor = disabledBackgroundColor,
            disabledContentColor = disabledContentColor
        )

    // Rebuilt only when lockoutPeriod or onClick changes. The lambda reads lastClickTime through
    // its State, so it always sees the latest accepted click.
    val doOnClick: () -> Unit = remember(lockoutPeriod, onClick) {
        {
            val systemTime = System.currentTimeMillis()
            val delta = systemTime - lastClickTime
            // Only accepted clicks reset the clock; dropped clicks don't extend it. With
            // lockoutPeriod 1000, clicks at 5000, 5600 and 6000 ms fire, drop, fire. A period of
            // zero or less lets every click through.
            if (delta >= lockoutPeriod) {
                lastClickTime = systemTime
                onClick()
            }
        }
    }

    Button(
        onClick = doOnClick,
        modifier = modifier,
        enabled = enabled,
        elevation = elevation,
        colors = buttonColors,
        content = content
    )
}

/**
 * A composable text button that disables further action for [lockoutPeriod] time in milliseconds
 * after a successful click.
 *
 * Allows for a flexible reusable button that guards against double clicks.
 */
@Composable
fun LockoutTextButton(
    modifier: Modifier = Modifier,
    text: String,
    textStyle: TextStyle = TextStyle(),
    lockoutPeriod: Long = 1000L,
    enabled: Boolean = true,
    textColor: Color = Theme.colors.primary,
    disabledTextColor: Color = Theme.colors.disabledText,
    onClick: () -> Unit
) {
    // Same lockout as LockoutButton, kept separately for each text button.
    var lastClickTime by remember { mutableLongStateOf(0L) }
    //make a static lockout button that has a normal onClick handler but then guard for a lockout

    val doOnClick: () -> Unit = remember(lockoutPeriod, onClick) {
        {
            val systemTime = System.currentTimeMillis()
            val delta = systemTime - lastClickTime
            if (delta >= lockoutPeriod) {
                lastClickTime = systemTime
                onClick()
            }
        }
    }

    TextButton(
        onClick = doOnClick,
        modifier = modifier,
        enabled = enabled
    ) {
        // The color is set on the style itself, so the enabled flag picks the text color.
        Text(
            text = text,
            style = textStyle.copy(color = if (enabled) textColor else disabledTextColor),
        )
    }
}
