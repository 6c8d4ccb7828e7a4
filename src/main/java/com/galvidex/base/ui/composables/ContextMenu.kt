/*
 * Adds a long-press context menu to any element. A long press records the touch point, passes the
 * clipboard manager to onPrepareMenu and plays a press-and-release ripple. The menu opens only
 * when the caller passes shown as true. The element's size and the touch point are kept in
 * remembered state and turned into the menu's dp offset on each recomposition.
 */
package com.galvidex.base.ui.composables

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntSize

fun <T> Modifier.attachClipboardContextMenu(
    options: List<T>,
    displayFormatter: @Composable (T) -> String,
    shown: Boolean,
    onPrepareMenu: (ClipboardManager) -> Unit,
    onDismiss: () -> Unit,
    onSelection: (T) -> Unit
): Modifier = then(composed {
    // Read here because the gesture lambda below is not composable and cannot read composition
    // locals itself.
    val clipboardManager = LocalClipboardManager.current
    var size by remember {
        mutableStateOf(IntSize.Zero)
    }
    var touchPoint by remember {
        mutableStateOf(Offset.Zero)
    }
    val density = LocalDensity.current
    // The menu is anchored at the touch point, measured from the bottom of the attached element
    val menuOffset = with(density) {
        // Example: for a 200 px tall element touched at y = 150, the vertical offset is -50 px, so
        // the menu opens 50 px above the element's bottom edge, at the finger; x passes through
        // unchanged, and both are converted to dp with the current density.
        DpOffset(
            touchPoint.x.toDp(),
            (-size.height + touchPoint.y).toDp()
        )
    }
    // Shared by the indication and the long-press handler, so the emitted press draws a ripple on
    // this element.
    val interactionSource = remember { MutableInteractionSource() }

    ClipboardContextMenu(
        options = options,
        displayFormatter = displayFormatter,
        pressOffset = menuOffset,
        shown = shown,
        onClick = { selected ->
            selected?.apply {
                // onDismiss runs for every outcome; for a pick it runs before onSelection.
                onDismiss()
                onSelection(this)
            } ?: onDismiss()
        },
    )

    //extracting ripple info from long press and passing it to popup
    indication(interactionSource, LocalIndication.current)
        .pointerInput(Unit) {
            detectTapGestures(
                onLongPress = { offset ->
                    touchPoint = offset
                    onPrepareMenu(clipboardManager)
                    val press = PressInteraction.Press(offset)
                    interactionSource.tryEmit(press)
                    interactionSource.tryEmit(PressInteraction.Release(press))
                }
            )
        }.onGloballyPositioned {
            // Updated on each layout pass so the offset uses the current height; before the first
            // pass it is zero.
            size = it.size
        }
})

/**
 * The clipboard menu: one item per option, labelled by displayFormatter. Picking an item passes
 * it to onClick; dismissing the menu passes null.
 */
@Composable
private fun <T> ClipboardContextMenu(
    options: List<T>,
    displayFormatter: @Composable (T) -> String,
    pressOffset: DpOffset,
    shown: Boolean,
    onClick: (T?) -> Unit,
) {
    DropdownMenu(
        expanded = shown,
        onDismissRequest = { onClick(null) },
        offset = pressOffset,
    ) {
        options.forEach { option ->
            DropdownMenuItem(onClick = { onClick(option) }) {
                Text(text = displayFormatter(option))
            }
        }
    }
}
