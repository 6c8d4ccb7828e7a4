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
import com.galvidex.base.ui.composables.SwitchedSettingRow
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
 * Renders the settings list from state and reports every user action through onIntent. The
 * activity is passed along with each event. onAddFocusable receives each editable row's title
 * resource and its FocusRequester.
 */
@Composable
fun BaseSettingsScreen(
    state: SettingsViewState,
    activity: Activity,
    onAddFocusable: (Int, FocusRequester) -> Unit = { _, _ -> },
    onIntent: (SettingsEvent) -> Unit,
) {
    // verticalScroll comes before padding, so the 12dp vertical padding scrolls with the content
    // instead of staying fixed.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 12.dp),
    ) {
        // Captured once here and reused by the row click lambdas below.
        val focusManager = LocalFocusManager.current
        // Drop input focus once the panel is closed
        if (state.panelState == PanelState.CLOSED) {
            // This runs during composition, so it repeats on every recomposition while the panel
            // stays closed.
            focusManager.clearFocus()
        }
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
            // The weight lets a long number take the leftover width while the share icon keeps its
            // size at the row's end.
            Text(
                text = state.phoneNumberInfo.displayNumber,
                modifier = Modifier
                    .weight(1f)
                    .testTag("_phone_display_tag_"),
                color = Theme.colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.b(),
            )
            if (state.phoneNumberInfo.isShareable) {
                // Sharing goes through the same ItemClicked path as the rows, using ShareNumberRow
                // as the item.
                IconButton(
                    onClick = { onIntent(SettingsEvent.IntentEvent.ItemClicked(SettingsItem.ShareNumberRow, activity)) },
                    modifier = Modifier.testTag("_share_icon_"),
                ) {
                    Icon(imageVector = Icons.Default.Share, contentDescription = null)
                }
            }
        }
        // A section with no titleRes still emits a header, with an empty string.
        state.sections.forEach { section ->
            SettingsSection(
                Modifier.fillMaxWidth(),
                section.titleRes?.let { stringResource(it) } ?: "",
            )
            section.items.forEach { setting ->
                // Click handler is kept across recompositions for the same item
                val onBtnClicked = remember(setting) {
                    {
                        // Focus is cleared before the event is sent, so an editable row being
                        // typed in loses focus first.
                        focusManager.clearFocus()
                        onIntent(SettingsEvent.IntentEvent.ItemClicked(setting, activity))
                    }
                }
                // The local val allows smart casts. Any other type, including null, falls through
                // to the plain row in the else branch.
                when (val subtitleType = setting.subtitleType) {
                    is SubtitleType.SwitchedSubtitle -> {
                        // A toggle sends ItemClicked rather than the new checked value. The switch
                        // only reflects isChecked from state.
                        SwitchedSettingRow(
                            title = stringResource(setting.title),
                            checked = subtitleType.isChecked,
                            enabled = subtitleType.isEnabled,
                            subtitle = setting.subtitleRes?.let { stringResource(it) },
                            onCheckedChanged = {
                                focusManager.clearFocus()
                                onIntent(SettingsEvent.IntentEvent.ItemClicked(setting, activity))
                            },
                        )
                    }

                    is SubtitleType.BadgedSubtitle -> {
                        BadgedSetting(
                            title = stringResource(setting.title),
                            subtitle = stringResource(subtitleType.subtitleRes),
                            showBadge = subtitleType.showBadge,
                            onBtnClicked = onBtnClicked,
                        )
                    }

                    is SubtitleType.StatusSubtitle -> {
                        // A null subtitleRes shows an empty subtitle.
                        StatusSetting(
                            title = stringResource(setting.title),
                            subtitle = subtitleType.subtitleRes?.let { stringResource(it) } ?: "",
                            status = subtitleType.status,
                            onBtnClicked = onBtnClicked,
                        )
                    }

                    is SubtitleType.EditableSubtitle -> {
                        // Create FocusRequester first so it persists across recompositions
                        val focusRequester = remember { FocusRequester() }
                        // Register the focus requester with the caller
                        onAddFocusable(setting.title, focusRequester)
                        // Edits send one EditableItemValueChanged per change, and Done sends
                        // ItemClicked. onAddFocusable above runs on every recomposition, so the
                        // caller can receive the same title more than once.
                        EditableSetting(
                            title = stringResource(setting.title),
                            subtitle = subtitleType.value,
                            keyboardType = subtitleType.keyboardType,
                            focusRequester = focusRequester,
                            onSubtitleChanged = {
                                onIntent(SettingsEvent.StateUpdate.EditableItemValueChanged(setting, it, activity))
                            },
                            onDoneClicked = {
                                onIntent(SettingsEvent.IntentEvent.ItemClicked(setting, activity))
                            },
                        )
                    }

                    is SubtitleType.DynamicTextSubtitle -> {
                        // With formatRes, text is the format argument: "Expires in %1$s" with "3
                        // days" gives "Expires in 3 days". Without it, text is shown as is.
                        BasicSetting(
                            title = stringResource(setting.title),
                            subtitle = subtitleType.formatRes?.let { stringResource(it, subtitleType.text) }
                                ?: subtitleType.text,
                            onBtnClicked = onBtnClicked,
                        )
                    }

                    is SubtitleType.DynamicStatusSubtitle -> {
                        // No status is passed here, unlike StatusSubtitle.
                        StatusSetting(
                            title = stringResource(setting.title),
                            subtitle = subtitleType.formatRes?.let { stringResource(it, subtitleType.text) }
                                ?: subtitleType.text,
                            onBtnClicked = onBtnClicked,
                        )
                    }

                    else -> {
                        BasicSetting(
                            title = stringResource(setting.title),
                            subtitle = setting.subtitleRes?.let { stringResource(it) },
                            onBtnClicked = onBtnClicked,
                        )
                    }
                }
            }
        }

        // Empty or whitespace-only footer text emits neither the spacer nor the text.
        if (state.footerText.isNotBlank()) {
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = state.footerText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                color = Theme.colors.textSecondary.copy(alpha = 0.8f),
                textAlign = TextAlign.a(),
            )
        }

        // The dialog stays composed while state.dialog is non-null. Its buttons carry only a style
        // and a tag.
        state.dialog?.let { dialog ->
            AlertDialog(
                AlertDialogProperties(
                    titleText = dialog.title,
                    descriptionText = dialog.description,
                    positiveBtn = DialogButtonProperties(
                        isStrong = dialog.positiveButton.isStrong,
                        tag = dialog.positiveButton.tag,
                    ),
                    negativeBtn = dialog.negativeButton?.let {
                        // A null negativeButton is passed on as null.
                        DialogButtonProperties(
                            isStrong = it.isStrong,
                            tag = it.tag,
                        )
                    },
                ),
            )
        }
    }
}
