/*
 * Keeps composable lambdas as fixed values on one object, so the same lambda instances are reused
 * and not rebuilt on each call. One supplies the text for a button row, using the delete_account
 * string, the theme's button text colour and the aileron font at 16sp. The other two render the
 * delete-account screen content with a fixed list of two reminders, number first and then
 * download. Each reminder is built from a drawable, a title string and a description string. Their
 * callbacks do nothing, so these renderings show layout only and cannot delete or close an
 * account.
 */
package com.galvidex.common.closeaccount.deleteaccount.view.composables

import androidx.compose.foundation.layout.RowScope as w0_2
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.aileronFontFamily
import com.galvidex.base.util.StringMessage
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.AccountActionReminder
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountListState
import app.resources.Drawables
import app.resources.StringIds

/**
 * This is internal, so it can be reached only inside its module. The object's values are set once,
 * on first access, but each screen lambda builds a new DeleteAccountListState every time it is
 * invoked.
 */
internal object DeleteAccountComposableSingletons {
    // Label shown inside the lockout button
    val lockoutButtonLambda: @Composable w0_2.() -> Unit = {
        Text(
            text = stringResource(StringIds.delete_account),
            color = Theme.colors.buttonText,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.g(),
                fontFamily = aileronFontFamily
            )
        )
    }

    // Screen content with the number and download reminders and no-op callbacks
    val numberReminderLambda: @Composable () -> Unit = {
        showDeleteAccountScreenContent(
            state = DeleteAccountListState(listOf(AccountActionReminder(Drawables.ic_number, StringMessage(StringIds.number_feature_reminder_title), StringMessage(StringIds.number_feature_reminder_description)), AccountActionReminder(Drawables.ic_download, StringMessage(StringIds.download_info_feature_reminder_title), StringMessage(
                StringIds.download_info_feature_reminder_description
            )))),
            onAccountDeleted = {
            },
            onCloseAccount = {
            }
        )
    }

    // Screen content with the number and download reminders and no-op callbacks
    val downloadReminderLambda: @Composable () -> Unit = {
        showDeleteAccountScreenContent(
            state = DeleteAccountListState(listOf(AccountActionReminder(Drawables.ic_number, StringMessage(StringIds.number_feature_reminder_title), StringMessage(StringIds.number_feature_reminder_description)), AccountActionReminder(Drawables.ic_download, StringMessage(StringIds.download_info_feature_reminder_title), StringMessage(
                StringIds.download_info_feature_reminder_description
            )))),
            onAccountDeleted = {
            },
            onCloseAccount = {
            }
        )
    }
}
