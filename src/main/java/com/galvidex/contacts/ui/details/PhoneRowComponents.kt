/*
 * Renders one phone-number row of contact details: a label and the number via LabeledRow, then a
 * trailing strip of favorite, optional message and call icons. PhoneRow resolves the
 * number-specific accessibility strings and the favorite icon, then passes them down to private
 * icon composables. Each icon turns a tap into one ContactDetailsAction sent to the same onClick
 * callback. The favorite state comes only from isFavorite, so the caller must pass an updated
 * value after handling Favorite.
 */
package com.galvidex.contacts.ui.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galvidex.base.ui.theme.Theme
import com.galvidex.contacts.ui.common.LabeledRow
import com.galvidex.contacts.ui.details.ContactDetailsAction.Call as CallAction
import com.galvidex.contacts.ui.details.ContactDetailsAction.Favorite as FavoriteAction
import com.galvidex.contacts.ui.details.ContactDetailsAction.Message as MessageAction
import app.resources2.ResDrawable
import app.contacts4.ContactStrings

@Composable
private fun CallIcon(iconSize: Dp, onClick: (ContactDetailsAction) -> Unit, callContentDesc: String) {
    // Keyed on onClick so the lambda stays the same across recompositions and is rebuilt only when
    // a different callback arrives.
    val callClick = remember(onClick) { { onClick(CallAction) } }

    Icon(
        imageVector = ImageVector.vectorResource(ResDrawable.ic_call),
        contentDescription = callContentDesc,
        modifier = Modifier
            .size(iconSize)
            .clickable(onClick = callClick)
            .testTag("button_call")
            .semantics { role = Role.Button },
        tint = Theme.colors.secondary
    )
}

@Composable
private fun FavoriteIcon(
    isFavorite: Boolean,
    iconSize: Dp,
    onClick: (ContactDetailsAction) -> Unit,
    favIcon: ImageVector,
    favContentDesc: String,
) {
    // Accent tint marks a favorite number; otherwise the icon matches the call and message icons.
    val tint = if (isFavorite) {
        Theme.colors.accent
    } else {
        Theme.colors.secondary
    }
    val modifier = Modifier
        .size(iconSize)
        .testTag("button_favorite")
    // Remembered so the toggle keeps the same interaction source across recompositions; with
    // indication null no ripple is drawn.
    val interactionSource = remember { MutableInteractionSource() }
    // The new Boolean from toggleable is ignored and only Favorite is sent, so the actual flip is
    // left to whoever handles the action.
    val favClick = remember(onClick) { { _: Boolean -> onClick(FavoriteAction) } }

    Icon(
        imageVector = favIcon,
        contentDescription = favContentDesc,
        modifier = modifier.toggleable(
            value = isFavorite,
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            role = Role.Switch,
            onValueChange = favClick
        ),
        tint = tint
    )
}

@Composable
private fun MessageIcon(iconSize: Dp, onClick: (ContactDetailsAction) -> Unit, messageContentDesc: String) {
    // Same stable-lambda pattern as the call icon, sending Message instead.
    val messageClick = remember(onClick) { { onClick(MessageAction) } }

    Icon(
        imageVector = ImageVector.vectorResource(ResDrawable.ic_message),
        contentDescription = messageContentDesc,
        modifier = Modifier
            .size(iconSize)
            .clickable(onClick = messageClick)
            .testTag("button_message")
            .semantics { role = Role.Button },
        tint = Theme.colors.secondary
    )
}

@Composable
fun PhoneRow(
    modifier: Modifier = Modifier,
    label: String,
    phoneNumber: String,
    isFavorite: Boolean = false,
    isSmsEnable: Boolean = false,
    isContentEnabled: Boolean = true,
    onClick: (ContactDetailsAction) -> Unit,
) {
    // Each description embeds phoneNumber, so screen readers can tell rows apart when a contact
    // has several numbers.
    val callContentDesc =
        stringResource(ContactStrings.content_description_call_number, phoneNumber)
    val setFavoriteDesc =
        stringResource(ContactStrings.content_description_set_number_as_favorite, phoneNumber)
    val removeFavoriteDesc =
        stringResource(ContactStrings.content_description_remove_favorite, phoneNumber)
    val messageContentDesc =
        stringResource(ContactStrings.content_description_send_message_to, phoneNumber)

    // For example, isFavorite true gives the remove-favorite text with the filled icon, and false
    // gives the set-favorite text with the outline icon.
    val (favContentDesc, favIcon) = if (isFavorite) {
        removeFavoriteDesc to ImageVector.vectorResource(ResDrawable.ic_favorite_filled)
    } else {
        setFavoriteDesc to ImageVector.vectorResource(ResDrawable.ic_favorite)
    }

    // Shared by every icon so the strip lines up with the 24dp spacers.
    val iconSize = 24.dp

    LabeledRow(
        modifier.semantics { testTag = "PhoneRow" },
        label = label,
        content = phoneNumber,
        isContentEnabled = isContentEnabled,
        buttons = {
            if (isContentEnabled) {
                // Shown only when content is enabled; a disabled row keeps just the message and
                // call icons.
                FavoriteIcon(
                    isFavorite,
                    iconSize,
                    onClick,
                    favIcon,
                    favContentDesc
                )
                // A spacer follows each optional icon, but not the call icon, which is always
                // last.
                Spacer(Modifier.size(24.dp))
            }

            if (isSmsEnable) {
                // Hidden unless isSmsEnable is set, and it defaults to false.
                MessageIcon(iconSize, onClick, messageContentDesc)
                Spacer(Modifier.size(24.dp))
            }
            CallIcon(iconSize, onClick, callContentDesc)
        }
    )
}
