/*
 * Shows one email address through the shared labeled-row layout, with a tinted 24dp email icon as
 * its only action. Both the icon's spoken description and the row label come from string
 * resources. The label falls back to a generic email string when none is given.
 */
package com.galvidex.contacts.ui.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import app.contacts4.ContactStrings
import app.resources2.ResDrawable
import com.galvidex.base.ui.theme.Theme
import com.galvidex.contacts.ui.common.LabeledRow

/**
 * Row showing an email address under a label. Only the email icon is clickable, so onCLick fires
 * from the icon and not from the rest of the row.
 */
@Composable
fun EmailRow(
    modifier: Modifier = Modifier,
    label: String = "",
    email: String,
    isContentEnabled: Boolean = true,
    onCLick: () -> Unit,
) {
    // The email is passed as a format argument, so the icon's spoken description names the exact
    // address that the click acts on.
    val description = stringResource(
        id = ContactStrings.content_description_send_email_to,
        email,
    )

    val iconSize = 24.dp

    // The name says contentDescription, but the value is passed as the row's visible label. A
    // blank or whitespace-only label is replaced by the localized email label.
    val contentDescription = label.ifBlank { stringResource(id = ContactStrings.label_email) }

    LabeledRow(
        modifier = modifier
            .semantics(
                mergeDescendants = true
            ) {
                // The fixed test tag lets UI tests find the merged row node, whatever label or
                // email it shows.
                testTag = "EmailRow"
            },
        label = contentDescription,
        content = email,
        isContentEnabled = isContentEnabled,
        buttons = {
            Icon(
                modifier =  Modifier
                    .size(iconSize)
                    .clickable(
                        onClick = { onCLick() },
                    ),
                imageVector = ImageVector.vectorResource(ResDrawable.ic_email),
                contentDescription = description,
                tint = Theme.colors.accent
            )
        }
    )
}
