/*
 * Renders one inbox row: an 86dp-high row holding an avatar and a text column, with impression
 * tracking added only when the row sits in a lazy list. InboxItemText works out the text color and
 * font weight once from the unread state and text decoration, then passes them to the metadata,
 * extra-info, event-label and preview composables. Those composables therefore stay consistent
 * with one another. Weighted spacers above and below the text lines split the leftover height,
 * which centers the content vertically and pushes the divider to the bottom edge.
 */
package com.galvidex.textfree.call.inbox.view.composables

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.composables.lists.ItemImpression
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import app.inbox2.InboxUiModel
import app.ui.ext.resolveString

@Composable
fun InboxItem(
    modifier: Modifier = Modifier,
    state: InboxUiModel,
    isSelected: Boolean = false,
    itemKey: Any? = null,
    lazyListState: LazyListState? = null,
    onItemDisplayStateChanged: ((Boolean) -> Unit)? = null
) {
    // A backgroundColor of 0 is treated as "no resource" and falls back to the theme background,
    // because 0 is never a valid Android resource id.
    val bgColor = if (state.backgroundColor != 0) {
        colorResource(id = state.backgroundColor)
    } else {
        Theme.colors.background
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(bgColor)
            .height(86.dp)
            .testTag(state.displayName),
        verticalAlignment = Alignment.CenterVertically
    ) {
        InboxAvatar(
            firstContactInfo = state.firstAvatarInfo,
            overridingLocalImage = state.overridingLocalImage,
            secondContactInfo = state.secondAvatarInfo,
            isBlocked = state.isBlocked,
            isSelected = isSelected
        )

        InboxItemText(state = state)
    }

    // Impressions are only tracked when the item is part of a list
    if (itemKey != null && lazyListState != null) {
        // Both a key and a list state are required. When onItemDisplayStateChanged is null, a
        // lambda is still passed but it does nothing.
        ItemImpression(
            key = itemKey,
            lazyListState = lazyListState,
            onItemDisplayStateChanged = { it ->
                onItemDisplayStateChanged?.invoke(it)
            }
        )
    }
}

@Composable
private fun InboxItemText(
    state: InboxUiModel
) {
    Column(
        modifier = Modifier
            .padding(end = 16.dp)
    ) {
        // This spacer and the one before the divider have equal weight, so they share the height
        // left over inside the fixed 86dp row. The text lines end up centered, with the divider at
        // the bottom.
        Spacer(modifier = Modifier.weight(1f))

        // Read rows always use textPrimary, even when struck through. An unread row with
        // LineThrough gets textSecondary, and any other unread row gets textUnread.
        val textColor = when {
            !state.hasUnreadMessages -> Theme.colors.textPrimary
            state.textDecoration == TextDecoration.LineThrough -> Theme.colors.textSecondary
            else -> Theme.colors.textUnread
        }
        // Bold depends only on the unread flag, not on decoration or blocked state.
        val textWeight = if (state.hasUnreadMessages) FontWeight.Bold else FontWeight.Normal

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // In a Row, weighted children are measured after unweighted ones. The metadata
            // therefore keeps its natural width, and the name gets whatever width remains.
            DisplayName(
                name = state.displayName,
                modifier = Modifier.weight(1f),
                shouldBeBold = state.hasUnreadMessages
            )

            Metadata(
                state = state,
                modifier = Modifier.wrapContentWidth(Alignment.End),
                textColor = textColor,
                textWeight = textWeight
            )
        }

        // An empty label skips the line entirely, so it takes up no vertical space.
        if (state.extraInfoLabel.isNotEmpty()) {
            ExtraInfo(
                state = state,
                textWeight = textWeight
            )
        }

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An explicit event color wins, otherwise it follows the read state
            val eventColor = when {
                // Only positive ids count as an explicit color. Zero or negative values fall
                // through to the read-state colors.
                state.eventColor > 0 -> colorResource(id = state.eventColor)
                state.hasUnreadMessages -> Theme.colors.textUnread
                else -> Theme.colors.textPrimary
            }

            val eventIcon = state.eventIcon
            // The same positive-id rule as the event color applies here. A null, zero or negative
            // icon draws nothing.
            if (eventIcon != null && eventIcon > 0) {
                EventIcon(
                    icon = eventIcon,
                    color = eventColor
                )
            }

            // A null label removes both the text and the 4dp gap after it, so the preview starts
            // flush after the icon.
            state.eventLabel?.let {
                EventLabel(
                    eventLabel = resolveString(LocalContext.current, it),
                    eventColor = eventColor,
                    textWeight = textWeight
                )
                Spacer(modifier = Modifier.width(4.dp))
            }

            // Blocked rows never show a preview, even when one is present.
            if (state.isBlocked.not() && state.messagePreview.isNotEmpty()) {
                MessagePreview(
                    message = state.messagePreview,
                    textColor = textColor,
                    textWeight = textWeight,
                    textDecoration = state.textDecoration
                )
            }
        }

        Spacer(modifier = Modifier.weight(1f))

        Divider(
            color = Theme.colors.divider
        )
    }
}

@Composable
private fun EventLabel(eventLabel: String, eventColor: Color, textWeight: FontWeight) {
    Text(
        text = eventLabel,
        style = TextStyle(
            fontFamily = AileronFontFamily,
            fontWeight = textWeight,
            fontSize = 14.sp,
            color = eventColor
        )
    )
}

@Composable
private fun Metadata(modifier: Modifier = Modifier, state: InboxUiModel, textColor: Color, textWeight: FontWeight) {
    // A null metadata value is shown as an empty string. The Text, and its test tag, are still
    // emitted.
    Text(
        modifier = modifier.testTag("METADATA_TEST_TAG"),
        text = state.metadata.orEmpty(),
        style = TextStyle(
            fontFamily = AileronFontFamily,
            fontWeight = textWeight,
            fontSize = 14.sp,
            color = textColor
        )
    )
}

@Composable
private fun ExtraInfo(state: InboxUiModel, textWeight: FontWeight) {
    Text(
        modifier = Modifier.testTag("EXTRA_INFO_TEST_TAG"),
        text = state.extraInfoLabel,
        style = TextStyle(
            fontFamily = AileronFontFamily,
            fontWeight = textWeight,
            fontSize = 14.sp,
            color = Theme.colors.textSecondary
        )
    )
}

@Composable
private fun EventIcon(@DrawableRes icon: Int, color: Color) {
    // A 14dp square image tinted with the event color, so it always matches the event label beside
    // it.
    Image(
        modifier = Modifier
            .width(14.dp)
            .height(14.dp),
        painter = painterResource(id = icon),
        contentDescription = "Event Icon",
        colorFilter = ColorFilter.tint(color)
    )
}
