/*
 * Draws a Material alert dialog from one AlertDialogProperties value, with a title, a message, a
 * confirm button and an optional dismiss button. Each piece carries a fixed semantics test tag.
 * Every string goes through resolveMessageString with the current Android context. Both buttons go
 * through the private AlertButton, which uses one color for both the ripple and the label.
 */
package com.galvidex.base.ui.composables.dialogs

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import app.ui.ext.resolveString as resolveMessageString

/**
 * The opt-in is needed because LocalRippleConfiguration and RippleConfiguration are experimental
 * Material APIs.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun AlertButton(buttonProperties: DialogButtonProperties, buttonTestTag: String) {
    // Read at composition so that the button text can be resolved with resolveMessageString.
    val context = LocalContext.current

    // The provided ripple configuration applies only inside this block, so it colors just this
    // button's ripple. A null buttonColor falls back to Theme.colors.textHighEmphasis, the same
    // fallback the label uses.
    CompositionLocalProvider(LocalRippleConfiguration provides
        RippleConfiguration(color = buttonProperties.buttonColor ?: Theme.colors.textHighEmphasis)
    ) {
        TextButton(onClick = buttonProperties.buttonAction) {
            // The label is resolved first and then uppercased, so the stored button text can be in
            // any case.
            Text(
                text = resolveMessageString(context, buttonProperties.buttonText).uppercase(),
                color = buttonProperties.buttonColor ?: Theme.colors.textHighEmphasis,
                modifier = Modifier
                    .semantics { this.testTag = buttonTestTag }
            )
        }
    }
}

@Composable
fun AlertDialog(dialogProperties: AlertDialogProperties) {
    val context = LocalContext.current

    // When there is no title, the slot gets null rather than an empty lambda, so the dialog leaves
    // out the title area entirely.
    AlertDialog(
        onDismissRequest = dialogProperties.onDismiss,
        title = if (dialogProperties.title != null) {
            {
                Text(
                    text = resolveMessageString(context, dialogProperties.title),
                    color = Theme.colors.textMediumEmphasis,
                    fontFamily = AileronFontFamily,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .semantics { testTag = "AlertDialogTitle" }
                )
            }
        } else null,
        text = {
            Text(
                text = resolveMessageString(context, dialogProperties.message),
                color = Theme.colors.textMediumEmphasis,
                fontFamily = AileronFontFamily,
                fontSize = 16.sp,
                modifier = Modifier.semantics { testTag = "AlertDialogText" }
            )
        },
        confirmButton = {
            AlertButton(
                buttonProperties = dialogProperties.confirmButton,
                buttonTestTag = "AlertDialogPositiveButton"
            )
        },
        dismissButton = {
            dialogProperties.dismissButton?.run {
                // The dismiss slot is always passed a lambda, but when dismissButton is null that
                // lambda draws nothing.
                AlertButton(
                    buttonProperties = this,
                    buttonTestTag = "AlertDialogNegativeButton"
                )
            }
        },
        backgroundColor = Theme.colors.background
    )
}
