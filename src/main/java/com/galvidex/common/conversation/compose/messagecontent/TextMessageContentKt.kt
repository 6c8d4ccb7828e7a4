/*
 * Renders a message as link-aware text that is only as wide as its widest rendered line, and opens
 * a dropdown of menu options when the text is clicked or long-clicked. Both click paths fill the
 * shared options state from their own factory and expand the menu. Picking an item passes it to
 * the optional callback and collapses the menu.
 */
package com.galvidex.common.conversation.compose.messagecontent

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import com.galvidex.base.ui.composables.DropdownSelector
import com.galvidex.common.conversation.compose.LinkClickableText
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory
import kotlin.math.ceil

@Composable
fun TextMessageContent(
    message: String,
    color: Color,
    onItemMenuOptionSelected: ((ConversationItemMenuFactory.ItemMenuOption) -> Unit)? = null,
    getClickMenuOptions: (String?) -> List<ConversationItemMenuFactory.ItemMenuOption> = { emptyList() },
    getLongClickMenuOptions: (String?) -> List<ConversationItemMenuFactory.ItemMenuOption> = { emptyList() }
) {
    var menuExpanded by remember {
        mutableStateOf(false)
    }
    var options by remember {
        mutableStateOf<List<ConversationItemMenuFactory.ItemMenuOption>>(emptyList())
    }
    // Starts as null, so layout falls back to the measured width until the text layout callback
    // reports line widths.
    var maxTextLineWidth: Int? by remember {
        mutableStateOf(null)
    }

    val clickListener = { text: String ->
        options = getClickMenuOptions(text)
        menuExpanded = true
    }

    // Sizes the text to its widest line instead of the full available width
    SubcomposeLayout(modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) { constraints ->
        val text = subcompose("measureView") {
            // Each line's width is rounded up and the largest is kept. For example, lines of 120.3
            // and 87.0 px give 121 and 87, so the result is 121. Text with no lines yields null.
            val onTextLayout = { result: TextLayoutResult ->
                maxTextLineWidth = (0 until result.lineCount)
                    .maxOfOrNull { ceil(result.getLineRight(it) - result.getLineLeft(it)).toInt() }
            }

            val longClickListener = { clickedText: String? ->
                options = getLongClickMenuOptions(clickedText)
                menuExpanded = true
            }

            LinkClickableText(
                modifier = Modifier.testTag("ItemText"),
                message = message,
                textColor = color,
                onClick = clickListener,
                onTextLayout = onTextLayout,
                onLongClick = longClickListener
            )
        }[0].measure(constraints)

        // Only the width is narrowed to the widest line. The height stays the measured height, and
        // the text is placed at the top-left.
        layout(maxTextLineWidth ?: text.width, text.height) {
            text.place(0, 0)
        }
    }

    Box {
        // A null item is shown as an empty string. Otherwise the option's string resource is
        // looked up in the current context.
        DropdownSelector<ConversationItemMenuFactory.ItemMenuOption>(
            options = options,
            displayFormatter = { item ->
                item?.let { LocalContext.current.getString(it.stringResId) } ?: ""
            },
            expanded = menuExpanded,
            onSelection = {
                it?.let {
                    // With no callback supplied, selecting an item only closes the menu.
                    onItemMenuOptionSelected?.invoke(it)
                }

                menuExpanded = false
            })
    }
}
