/*
 * Shows a modal dialog with a spinning progress indicator and a message side by side in a
 * 72dp-tall, full-width box. The text and the dismiss callback come from a
 * CircularProgressDialogProperties whose defaults supply a loading message and an empty callback,
 * so a caller may pass nothing at all. The message is resolved with the current Android context
 * each time the dialog composes.
 */
package com.galvidex.base.ui.composables.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvidex.base.ui.theme.Theme
import app.ui.ext.resolveString

@Composable
fun CircularProgressDialog(
    properties: CircularProgressDialogProperties = CircularProgressDialogProperties(),
) {
    // Back press and outside taps are both switched off, so neither of them triggers onDismiss;
    // the dialog closes only when the caller stops composing it.
    Dialog(
        onDismissRequest = properties.onDismiss,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            dismissOnBackPress = false,
        )
    ) {
        // The height is fixed at 72dp, so a long message cannot make the box taller; the test tag
        // lets UI tests find the dialog by that exact string.
        Box(
            modifier = Modifier
                .height(72.dp)
                .fillMaxWidth()
                .background(
                    color = Theme.colors.background,
                    shape = RoundedCornerShape(2.dp)
                )
                .testTag("CircularProgressDialog"),
            contentAlignment = Alignment.CenterStart,
        ) {
            Row {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    color = Theme.colors.progressIndicator
                )
                // CenterVertically lines the text up with the middle of the indicator, since the
                // Row itself does not align its children vertically.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 8.dp),
                    text = resolveString(LocalContext.current, properties.text),
                    color = Theme.colors.textPrimary,
                    textAlign = TextAlign.Start
                )
            }
        }
    }
}
