/*
 * Renders one call event in a conversation as a full-width row, aligned to the start for incoming
 * calls and to the end for outgoing ones. CallEventItem reads direction, connection state,
 * duration and timestamp from the model, builds the label text through buildDisplayText, and
 * passes them to one of two private row composables. Both rows draw the shared CallContent icon
 * and label, an optional attribution line above it, and a DropdownSelector whose expanded flag is
 * row-local state set by a long press. A chosen menu option goes to the caller's optional
 * callback, and then the menu closes.
 */
package com.galvidex.textfree.call.adapter.base.ui.composable

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.items.CallEventItemModel
import com.galvidex.base.ui.composables.DropdownSelector
import com.galvidex.base.ui.theme.Theme
import com.galvidex.common.conversation.compose.Timestamp
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory
import app.resources2.ResDrawable
import app.broadcast.MessageDirection
import app.resources.StringIds

/**
 * Emits an icon, a label and an optional duration with no layout of its own, so the caller's Row
 * places and spaces them; all three take the same tint.
 */
@Composable
private fun CallContent(color: Color, text: String, duration: String?) {
    Icon(
        painter = painterResource(ResDrawable.ic_call),
        contentDescription = "Call Event",
        modifier = Modifier.size(16.dp),
        tint = color
    )

    Text(
        text = text,
        modifier = Modifier.testTag("Call_Event_Text"),
        color = color,
        fontSize = 16.sp
    )

    // A null duration emits nothing, so no padded gap is left after the label.
    duration?.let {
        Text(
            text = it,
            modifier = Modifier.padding(horizontal = 2.dp).testTag("Call_Event_Duration"),
            color = color,
            fontSize = 14.sp
        )
    }
}

/**
 * With showTimestamps false the timestamp is composed hidden rather than removed;
 * getItemMenuOptions is called on each long press and on each recomposition of the menu, not once.
 */
@Composable
fun CallEventItem(
    callModel: CallEventItemModel,
    showTimestamps: Boolean = false,
    getItemMenuOptions: (CallEventItemModel) -> List<ConversationItemMenuFactory.ItemMenuOption>,
    onItemMenuOptionSelected: ((ConversationItemMenuFactory.ItemMenuOption) -> Unit)? = null
) {
    val isIncoming = callModel.direction == MessageDirection.IN
    val isConnected = callModel.isCallConnected
    val durationText = callModel.durationText
    val timestampText = callModel.conversationItemUIModel.timestampText

    // Keyed on both the model and the option function, so a new item or a new option source gives
    // a fresh lambda instead of one still bound to the old model.
    val directionAwareMenuOptions = remember(callModel, getItemMenuOptions) {
        { getItemMenuOptions(callModel) }
    }

    // Turns the nullable callback into a non-null one so the rows need no null checks; with no
    // callback a selection does nothing, but the menu still closes.
    val onOptionSelected = remember(onItemMenuOptionSelected) {
        { option: ConversationItemMenuFactory.ItemMenuOption ->
            onItemMenuOptionSelected?.invoke(option) ?: Unit
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = if (isIncoming) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Reads string resources, so it runs during composition and is rebuilt each time this Row
        // recomposes.
        val displayText = buildDisplayText(callModel)
        if (isIncoming) {
            // Incoming rows get the duration only when the call connected, so a missed call shows
            // no duration whatever durationText holds.
            IncomingCallRowContent(
                connected = isConnected,
                duration = durationText.takeIf { isConnected },
                timestampText = timestampText.takeIf { showTimestamps },
                displayText = displayText,
                getOptions = directionAwareMenuOptions,
                onOptionSelected = onOptionSelected
            )
        } else {
            // Outgoing rows get durationText unchanged whatever isCallConnected is, and take no
            // connected flag, so their content color is fixed.
            OutgoingCallRowContent(
                duration = durationText,
                timestampText = timestampText.takeIf { showTimestamps },
                displayText = displayText,
                getOptions = directionAwareMenuOptions,
                onOptionSelected = onOptionSelected
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun IncomingCallRowContent(
    connected: Boolean,
    duration: String?,
    timestampText: String? = null,
    displayText: DisplayText,
    getOptions: () -> List<ConversationItemMenuFactory.ItemMenuOption>,
    onOptionSelected: (ConversationItemMenuFactory.ItemMenuOption) -> Unit
) {
    // A connected incoming call is drawn in the primary text color; a missed one is dimmed to the
    // secondary color.
    val contentColor = if (connected) {
        Theme.colors.textPrimary
    } else {
        Theme.colors.textSecondary
    }

    // Kept across recompositions of this row only; each row owns its own menu state.
    var menuExpanded by remember { mutableStateOf(false) }
    Column(
        // A long press opens the item menu when there are options to show
        modifier = Modifier.combinedClickable(
            onLongClick = { menuExpanded = getOptions().isNotEmpty() },
            onClick = {}
        ),
        verticalArrangement = Arrangement.Absolute.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The 20dp start padding equals the 16dp icon plus the 4dp row spacing, so the attribution
        // lines up with the label text rather than the icon.
        displayText.attribution?.let { attribution ->
            Text(
                text = attribution,
                modifier = Modifier
                    .padding(start = 20.dp, top = 2.dp)
                    .testTag("Call_Event_Attribution"),
                color = Theme.colors.textTertiary,
                fontSize = 12.sp
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CallContent(contentColor, displayText.text, duration)
            // Timestamp is always composed; when hidden it gets an empty string and isVisible
            // false.
            Timestamp(isVisible = timestampText != null, timestamp = timestampText ?: "")
        }

        // getOptions() runs here during composition as well as in the long-press handler, so the
        // options shown are whatever the list holds at the latest recomposition.
        Box {
            // The formatter maps a null option to an empty string, and the selection handler
            // closes the menu even when the selected option is null.
            DropdownSelector(
                options = getOptions(),
                displayFormatter = { option ->
                    option?.let { LocalContext.current.getString(it.stringResId) } ?: ""
                },
                expanded = menuExpanded,
                onSelection = { option ->
                    option?.let { onOptionSelected(it) }
                    menuExpanded = false
                }
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun OutgoingCallRowContent(
    duration: String? = null,
    timestampText: String? = null,
    displayText: DisplayText,
    getOptions: () -> List<ConversationItemMenuFactory.ItemMenuOption>,
    onOptionSelected: (ConversationItemMenuFactory.ItemMenuOption) -> Unit
) {
    var menuExpanded by remember { mutableStateOf(false) }
    Column(
        // A long press opens the item menu when there are options to show
        modifier = Modifier.combinedClickable(
            onLongClick = { menuExpanded = getOptions().isNotEmpty() },
            onClick = {}
        ),
        verticalArrangement = Arrangement.Absolute.spacedBy(2.dp),
        horizontalAlignment = Alignment.End
    ) {
        // The test tag is applied before the padding, so the tagged bounds include the 2dp end
        // padding.
        displayText.attribution?.let { attribution ->
            Text(
                text = attribution,
                modifier = Modifier
                    .testTag("Call_Event_Attribution")
                    .padding(end = 2.dp),
                color = Theme.colors.textTertiary,
                fontSize = 12.sp
            )
        }
        // The children are in reverse order compared with incoming rows: the timestamp comes
        // first, so in the end-aligned layout it sits to the left of the call icon.
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Timestamp(isVisible = timestampText != null, timestamp = timestampText ?: "")
            CallContent(Theme.colors.textPrimary, displayText.text, duration)
        }

        Box {
            DropdownSelector(
                options = getOptions(),
                displayFormatter = { option ->
                    option?.let { LocalContext.current.getString(it.stringResId) } ?: ""
                },
                expanded = menuExpanded,
                onSelection = { option ->
                    option?.let { onOptionSelected(it) }
                    menuExpanded = false
                }
            )
        }
    }
}

@Composable
private fun buildDisplayText(callModel: CallEventItemModel): DisplayText {
    // Attributions longer than 45 characters are cut and end in an ellipsis; a 50-character name
    // keeps its first 45, loses trailing spaces, then gets "…". The "you" label is used only when
    // no attribution is set and showAttributionForYou is true.
    val rawAttribution = callModel.attribution?.let { truncate(it, 45) }
    // For example, with no attribution and showAttributionForYou true this yields the "you"
    // string; when an attribution is set, it is used and the flag is ignored.
    val attribution = rawAttribution ?: if (callModel.showAttributionForYou) stringResource(StringIds.you) else null

    return when (callModel.direction) {
        MessageDirection.IN -> {
            // A missed incoming call gets no attribution line at all, even when an attribution was
            // computed above.
            if (!callModel.isCallConnected) {
                DisplayText(
                    text = stringResource(StringIds.incoming_missed)
                )
            } else {
                // A connected incoming call wraps the attribution in the answered_call format
                // string; when the attribution is null, no attribution line is shown.
                DisplayText(
                    text = stringResource(StringIds.conversation_incoming_call),
                    attribution = attribution?.let { stringResource(StringIds.answered_call, it) }
                )
            }
        }
        // Outgoing calls show the attribution as is, without the answered_call wrapper, and
        // whether or not the call connected.
        MessageDirection.OUT -> DisplayText(
            text = stringResource(StringIds.conversation_outgoing_call),
            attribution = attribution
        )
    }
}

// Cuts the text to maxLength characters and appends an ellipsis when it is longer
private fun truncate(text: String, maxLength: Int): String =
    if (text.length > maxLength) text.take(maxLength).trim() + "\u2026" else text
