package com.galvidex.base.ui.composables

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import com.galvidex.base.ui.theme.Theme

/**
 * Adds a handler which shows [DropdownSelector] when user interacts.
 * After selection, menu is automatically collapsed.
 * @param options available selections supplied to [DropdownSelector].
 * @param displayFormatter formatter for the visible value, will use toString() if omitted.
 * @param clickType defines which user action will result in menu showing up.
 * @param onSelection callback when the item is clicked.
 */
@OptIn(ExperimentalFoundationApi::class)
fun <T : Any> Modifier.attachDropdownSelector(
    options: List<T>,
    displayFormatter: @Composable (T?) -> String = { it.toString() },
    clickType: ToastDuration = ToastDuration.LONG,
    offset: DpOffset = DpOffset.Zero,
    rippleEnabled: Boolean = true,
    onSelection: (T?) -> Unit,
): Modifier = this.composed {
    // Open state lives with each element this modifier is attached to. It becomes true only from
    // the click handlers below and false only through onSelection, which also receives the null
    // sent on dismiss.
    val expanded = remember { mutableStateOf(false) }
    // The menu is emitted during the modifier's composition, so it anchors to the element that
    // carries this modifier.
    DropdownSelector(
        options = options,
        displayFormatter = displayFormatter,
        offset = offset,
        expanded = expanded.value,
        onSelection = { element ->
            expanded.value = false
            onSelection(element)
        }
    )
    // Only this last expression is the returned modifier; the menu above is emitted, not chained.
    combinedClickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = when (rippleEnabled) {
            // With a null indication clicks still register, just without visual feedback.
            true -> LocalIndication.current
            else -> null
        },
        onLongClick = {
            if (clickType == ToastDuration.LONG) {
                // LONG opens the menu on long press only; SHORT opens it on a plain tap only.
                expanded.value = true
            }
        },
        onClick = {
            if (clickType == ToastDuration.SHORT) {
                expanded.value = true
            }
        }
    )
}

/**
 * Displays menu with supplied [options], that can be achieved in different ways, which are
 * determined by the custom compose modifier.
 * There is no logic defined for showing the Dropdown menu, which is up to the user to determine.
 * @param options available selections.
 * @param onSelection callback when the item is clicked.
 */
@Composable
fun <T : Any> DropdownSelector(
    modifier: Modifier = Modifier,
    options: List<T>,
    displayFormatter: @Composable (T?) -> String = { it.toString() },
    offset: DpOffset = DpOffset.Zero,
    expanded: Boolean = true,
    optionTextColor: @Composable (T?) -> Color = { Theme.colors.textColor },
    onSelection: (T?) -> Unit,
) {

    val dropdownModifier = modifier
        .background(Theme.colors.menuBackground)
        .defaultMinSize(minWidth = 192.dp)
        .testTag("DropdownSelector")

    // Dismissing the menu reports an empty selection
    val actions = remember(onSelection) {
        {
            // Keyed on onSelection so a new callback replaces the remembered dismiss lambda.
            onSelection(null)
        }
    }

    val properties = PopupProperties(
        focusable = false
    )

    DropdownMenu(
        expanded = expanded,
        properties = properties,
        onDismissRequest = actions,
        offset = offset,
        modifier = dropdownModifier
    ) {

        // An empty list still shows an empty menu at least 192dp wide when expanded.
        options.forEach { choice ->
            Text(
                text = displayFormatter(choice),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelection(choice) }
                    .defaultMinSize(minHeight = 48.dp)
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                color = optionTextColor(choice),
                fontSize = 16.sp
            )
        }
    }
}
