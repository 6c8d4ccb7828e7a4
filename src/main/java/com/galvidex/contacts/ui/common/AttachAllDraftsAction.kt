/*
 * Builds the row from a Surface wrapping a ConstraintLayout, whose minimum height and paddings are
 * read from AttachFromPathAction and whose text styles come from LabeledRowStyles. The
 * isContentEnabled flag changes only the colour of the content text.
 */
package com.galvidex.contacts.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.galvidex.base.ui.theme.Theme

import java.util.Locale

/**
 * Row showing a lowercased label above its content, with the given buttons
 * aligned to the end and to the bottom of the content.
 */
@Composable
fun LabeledRow(
    modifier: Modifier = Modifier,
    label: String,
    content: String,
    isContentEnabled: Boolean = true,
    buttons: @Composable RowScope.() -> Unit
) {
    Surface(
        modifier = modifier,
        color = Theme.colors.surface
    ) {
        // Padding comes before background, so the background covers only the inner area, while the
        // Surface behind it uses the same surface colour.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = AttachFromPathAction.rowMinHeight)
                .padding(
                    horizontal = AttachFromPathAction.horizontalPadding,
                    vertical = AttachFromPathAction.verticalPadding
                )
                .background(Theme.colors.surface)
        ) {
            val (labelRef, addressRef, buttonsRef) = createRefs()
            // Disabled content drops to the secondary text colour, which is the colour the label
            // always uses.
            val contentColor = if (isContentEnabled) {
                Theme.colors.textPrimary
            } else {
                Theme.colors.textSecondary
            }
            // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
            Text(
                text = label.lowercase(Locale.ROOT),
                modifier = Modifier.constrainAs(labelRef) {
                    top.linkTo(parent.top)
                },
                color = Theme.colors.textSecondary,
                style = LabeledRowStyles.labelStyle
            )
            Text(
                text = content,
                modifier = Modifier.constrainAs(addressRef) {
                    top.linkTo(labelRef.bottom, margin = 8.dp)
                },
                color = contentColor,
                style = LabeledRowStyles.contentStyle
            )
            Column(
                modifier = Modifier.constrainAs(buttonsRef) {
                    end.linkTo(parent.end)
                    // Pinning the buttons' bottom to the content's bottom, not the parent's, keeps
                    // them level with the content's last line even when the padding or minimum
                    // height leaves space below it.
                    bottom.linkTo(addressRef.bottom)
                }
            ) {
                Row {
                    // Buttons are laid out horizontally in the order the caller emits them.
                    buttons()
                }
            }
        }
    }
}
