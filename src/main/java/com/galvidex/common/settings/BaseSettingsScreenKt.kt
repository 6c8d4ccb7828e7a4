/*
 * Draws a settings screen from a SettingsViewState: a heading with an optional share button, each
 * section's rows, an optional footer and an optional message dialog. User actions never change the
 * UI directly. Taps, toggles, text edits, focus loss, share taps and dialog dismissal each become
 * a SettingsEvent passed to onIntent, and the screen only reflects the state that comes back. Each
 * row's composable is chosen from the runtime type of its itemType. Editable rows hand their
 * FocusRequester to the caller through onAddFocusable, keyed by the row's title resource id.
 */
package com.galvidex.common.settings

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.composables.SwitchedSetting
import com.galvidex.base.ui.composables.dialogs.AlertDialog
import com.galvidex.base.ui.composables.dialogs.AlertDialogProperties
import com.galvidex.base.ui.composables.dialogs.DialogButtonProperties
import com.galvidex.base.ui.composables.SettingsSection
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.util.PanelState
import com.galvidex.common.settings.composables.BadgedSetting
import com.galvidex.common.settings.composables.BasicSetting
import com.galvidex.common.settings.composables.EditableSetting
import com.galvidex.common.settings.composables.StatusSetting
import com.galvidex.common.settings.viewmodel.SettingsEvent

/**
 * The activity is not used for drawing; it only travels inside the ItemClicked and
 * EditableItemValueChanged events. onAddFocusable defaults to a no-op, so callers without editable
 * rows can leave it out.
 */
@Composable
fun BaseSettingsScreen(
    state: SettingsViewState,
    activity: Activity,
    onAddFocusable: (Int, FocusRequester) -> Unit = { _, _ -> },
    onIntent: (SettingsEvent) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 12.dp),
    ) {
        // Read once per composition of the column and shared by the keyboard check below and every
        // row handler.
        val focusManager = LocalFocusManager.current
        // Drop input focus once the panel is closed
        if (state.keyboardState == PanelState.CLOSED) {
            // This runs as a side effect during composition, so it repeats on every recomposition
            // while keyboardState stays CLOSED.
            focusManager.clearFocus()
        }
        // Heading row with 12dp padding on start, top and end only; the column's vertical padding
        // supplies the rest.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 12.dp,
                    top = 12.dp,
                    end = 12.dp,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the heading all the width the share button leaves, so a long heading
            // wraps instead of pushing the icon out of the row.
            Text(
                text = state.heading.text,
                modifier = Modifier
                    .weight(1f)
                    .testTag("_phone_display_tag_"),
                color = Theme.colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            // Share is sent as an ItemClicked for SettingsRow.ShareNumberRow, so the receiver
            // handles it like a tap on that row rather than through a separate share event.
            if (state.heading.shareable) {
                IconButton(
                    onClick = { onIntent(SettingsEvent.IntentEvent.ItemClicked(SettingsRow.ShareNumberRow, activity)) },
                    modifier = Modifier.testTag("_share_icon_"),
                ) {
                    Icon(imageVector = Icons.Default.Share, contentDescription = null)
                }
            }
        }
        // Sections draw in list order. A section whose titleRes is null still gets a
        // SettingsSection header, with an empty title.
        state.sections.forEach { section ->
            SettingsSection(
                Modifier.fillMaxWidth(),
                section.titleRes?.let { stringResource(it) } ?: "",
            )
            section.items.forEach { setting ->
                // Click handler is kept across recompositions for the same item
                val onBtnClicked = remember(setting) {
                    {
                        // Focus is cleared before the event is sent, so a focused editable row
                        // loses focus before the tapped row's ItemClicked arrives.
                        focusManager.clearFocus()
                        onIntent(SettingsEvent.IntentEvent.ItemClicked(setting, activity))
                    }
                }
                // The branch is picked by the runtime type of itemType. Any type not listed here
                // falls to the else branch. Switched rows build their own handler inline with the
                // same two steps as onBtnClicked instead of reusing it.
                when (val subtitleType = setting.itemType) {
                    is SubtitleType.SwitchedSubtitle -> {
                        // A toggle sends ItemClicked rather than the new checked value. The switch
                        // only reflects checked from state.
                        SwitchedSetting(
                            title = stringResource(setting.title),
                            checked = subtitleType.checked,
                            enabled = subtitleType.enabled,
                            subtitle = setting.subtitle?.let { stringResource(it) },
                            onSwitchClicked = {
                                focusManager.clearFocus()
                                onIntent(SettingsEvent.IntentEvent.ItemClicked(setting, activity))
                            },
                        )
                    }

                    is SubtitleType.BadgedSubtitle -> {
                        // The badge text comes from subtitleType.title and showBadge only controls
                        // its visibility; setting.subtitle is not shown for badged rows.
                        BadgedSetting(
                            title = stringResource(setting.title),
                            badgeText = stringResource(subtitleType.title),
                            badgeVisible = subtitleType.showBadge,
                            onClicked = onBtnClicked,
                        )
                    }

                    is SubtitleType.StatusSubtitle -> {
                        // A null statusRes shows an empty status.
                        StatusSetting(
                            title = stringResource(setting.title),
                            statusText = subtitleType.statusRes?.let { stringResource(it) } ?: "",
                            subtitle = setting.subtitle?.let { stringResource(it) },
                            colorOverride = subtitleType.colorOverride,
                            onClicked = onBtnClicked,
                        )
                    }

                    is SubtitleType.EditableSubtitle -> {
                        // Create FocusRequester first so it persists across recompositions
                        val focusRequester = remember { FocusRequester() }
                        // Register the focus requester with the caller
                        onAddFocusable(setting.title, focusRequester)
                        // Edits send one EditableItemValueChanged per change, and losing focus
                        // sends ItemClicked. onAddFocusable above runs on every recomposition, so
                        // the caller can receive the same title more than once.
                        EditableSetting(
                            title = stringResource(setting.title),
                            value = subtitleType.text,
                            hint = subtitleType.hint,
                            focusRequester = focusRequester,
                            onTextChanged = {
                                onIntent(SettingsEvent.StateUpdate.EditableItemValueChanged(setting, it, activity))
                            },
                            onFocusLost = {
                                onIntent(SettingsEvent.IntentEvent.ItemClicked(setting, activity))
                            },
                        )
                    }

                    is SubtitleType.DynamicTextSubtitle -> {
                        // With formatRes, status is the format argument: "Expires in %1$s" with "3
                        // days" gives "Expires in 3 days". Without it, status is shown as is.
                        BasicSetting(
                            title = stringResource(setting.title),
                            subtitle = subtitleType.formatRes?.let { stringResource(it, subtitleType.status) }
                                ?: subtitleType.status,
                            onClicked = onBtnClicked,
                        )
                    }

                    is SubtitleType.DynamicStatusSubtitle -> {
                        // The status is literal text, formatted into statusRes when one is given.
                        StatusSetting(
                            title = stringResource(setting.title),
                            statusText = subtitleType.statusRes?.let { stringResource(it, subtitleType.status) }
                                ?: subtitleType.status,
                            onClicked = onBtnClicked,
                        )
                    }

                    else -> {
                        // Fallback row: the title plus setting.subtitle when present, or no
                        // subtitle when it is null.
                        BasicSetting(
                            title = stringResource(setting.title),
                            subtitle = setting.subtitle?.let { stringResource(it) },
                            onClicked = onBtnClicked,
                        )
                    }
                }
            }
        }

        // isNotBlank hides the spacer and the footer together, so a footer of only spaces is
        // treated the same as an empty one.
        if (state.footer.isNotBlank()) {
            Spacer(modifier = Modifier.weight(1f))
            // Centred across the full width, in the secondary text colour at 80% alpha, 16dp below
            // the last section.
            Text(
                text = state.footer,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                color = Theme.colors.textSecondary.copy(alpha = 0.8f),
                textAlign = TextAlign.Center,
            )
        }

        // The dialog stays composed while state.messageDialog is non-null; dismissing it clears it.
        state.messageDialog?.let { dialog ->
            AlertDialog(
                AlertDialogProperties(
                    message = dialog.message,
                    confirmButton = DialogButtonProperties(
                        buttonText = dialog.confirmButton.buttonText,
                        buttonAction = dialog.confirmButton.buttonAction,
                    ),
                    dismissButton = dialog.negativeButton?.let {
                        // A dismiss button is built only when negativeButton is non-null, so a
                        // dialog without one shows just the confirm button. Both buttons' actions
                        // are passed through unchanged and do not go through onIntent; only
                        // onDismiss does.
                        DialogButtonProperties(
                            buttonText = it.buttonText,
                            buttonAction = it.buttonAction,
                        )
                    },
                    onDismiss = { onIntent(SettingsEvent.StateUpdate.ShowMessageDialog(null)) },
                    title = dialog.title,
                ),
            )
        }
    }
}
