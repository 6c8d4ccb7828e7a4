/*
 * Renders the delete-account screen in Jetpack Compose from a DeleteAccountListState and reports
 * user actions through two callbacks: intents that change state and commands that navigate away.
 * DeleteAccountScreen sends an Initialize intent once and then hands off to the content
 * composable. That composable lays out an action bar, a scrolling body of description text and
 * account reminders, and a delete button pinned to the bottom. Which dialog appears depends only
 * on viewState.dialog. The button requests the explanation dialog, and each dialog's buttons and
 * dismiss action send Delete or ClearDialog intents. A dialog therefore stays on screen until
 * whoever owns the state clears or replaces it.
 */
package com.galvidex.common.closeaccount.deleteaccount.view.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvidex.base.ui.composables.Title
import com.galvidex.base.ui.composables.DividerWithText
import com.galvidex.base.ui.composables.LockoutButton
import com.galvidex.base.ui.composables.NavigationAction
import com.galvidex.base.ui.composables.ActionBar
import com.galvidex.base.ui.composables.dialogs.AlertDialog
import com.galvidex.base.ui.composables.dialogs.AlertDialogProperties
import com.galvidex.base.ui.composables.dialogs.CircularProgressDialog
import com.galvidex.base.ui.composables.dialogs.CircularProgressDialogProperties
import com.galvidex.base.ui.composables.dialogs.DialogButtonProperties
import com.galvidex.base.util.StringMessage
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.AccountActionReminder
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountCommand
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountDialog
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountIntent
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountListState

import app.ui.ext.resolveString

import app.resources.StringIds

@Composable
fun DeleteAccountScreen(viewState: DeleteAccountListState, onIntent: (DeleteAccountIntent) -> Unit, onCommand: (DeleteAccountCommand) -> Unit) {
  // Sent once when the screen enters composition
  LaunchedEffect(Unit) { onIntent(DeleteAccountIntent.Initialize) }
  // Each callback is wrapped in a fresh lambda. The content function takes the command callback
  // before the intent callback, which is the reverse of this function's parameter order, so keep
  // the positions aligned if either signature changes.
  DeleteAccountScreenContent(viewState, { onCommand(it) }, { onIntent(it) })
}

@Composable
private fun DeleteAccountScreenContent(viewState: DeleteAccountListState, sendCommand: (DeleteAccountCommand) -> Unit, onIntent: (DeleteAccountIntent) -> Unit) {
  Column(modifier = Modifier.fillMaxSize()) {
    // The Up arrow only sends a NavigateBack command and does not touch the dialog state.
    ActionBar(
      Title(stringResource(StringIds.delete_account)),
      Modifier.testTag("action_bar"),
      navigationAction = NavigationAction.Up { sendCommand(DeleteAccountCommand.NavigateBack) }
    )
    // weight(1f) gives the body all the height left between the action bar and the button, so the
    // button stays at the bottom while long content scrolls. The padding leaves out the end side,
    // so each text child adds its own end padding.
    Column(
      modifier = Modifier
        .verticalScroll(rememberScrollState())
        .weight(1f)
        .padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
    ) {
      // A null dialog shows nothing. Any non-null value is turned into a dialog on every
      // recomposition until the state changes.
      viewState.dialog?.let { ShowAlertDialog(it, onIntent) }
      DescriptionContent(viewState)
    }
    // Tapping the button never deletes anything directly; it only opens the explanation dialog.
    // Deletion happens only when the user confirms inside that dialog.
    LockoutButton(
      modifier = Modifier
        .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp)
        .height(48.dp)
        .fillMaxWidth()
        .testTag("lockout_button"),
      backgroundColor = Theme.colors.warning,
      onClick = { onIntent(DeleteAccountIntent.SetDialog(DeleteAccountDialog.EXPLANATION_DIALOG)) }
    ) {
      Text(text = stringResource(StringIds.delete_account))
    }
  }
}

@Composable
fun AccountActionReminderContent(item: AccountActionReminder) {
  Row(modifier = Modifier.padding(top = 16.dp, end = 16.dp)) {
    // The context is read once and reused by all three resolveString calls below.
    val context = LocalContext.current
    // The icon's content description reuses the reminder title, so accessibility services announce
    // the same text as the heading beside it.
    Icon(
      painter = painterResource(item.icon),
      contentDescription = resolveString(context, item.title),
      modifier = Modifier.padding(end = 8.dp),
      tint = Theme.colors.iconTint
    )
    Column {
      Text(
        text = resolveString(context, item.title),
        modifier = Modifier.padding(bottom = 4.dp).testTag("delete_caution_title"),
        color = Theme.colors.textPrimary,
        style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = AileronFontFamily)
      )
      Text(
        text = resolveString(context, item.description),
        modifier = Modifier.testTag("delete_caution_description"),
        color = Theme.colors.textPrimary,
        style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = AileronFontFamily)
      )
    }
  }
}

@Composable
fun DescriptionContent(viewState: DeleteAccountListState) {
  Text(
    text = stringResource(StringIds.delete_account_title),
    modifier = Modifier.padding(end = 16.dp).testTag("delete_account_title"),
    color = Theme.colors.textPrimary,
    style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = AileronFontFamily)
  )
  Text(
    text = stringResource(StringIds.delete_account_description),
    modifier = Modifier.padding(top = 8.dp, end = 16.dp).testTag("delete_account_description"),
    color = Theme.colors.textPrimary,
    style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = AileronFontFamily)
  )
  DividerWithText(
    Modifier.padding(top = 36.dp).testTag("delete_caution_header"),
    stringResource(StringIds.delete_divider_text)
  )
  // Each entry in accounts produces one reminder row, in list order. An empty list leaves the
  // divider heading with nothing beneath it.
  for (item in viewState.accounts) {
    AccountActionReminderContent(item)
  }
}

@Composable
fun ShowAlertDialog(deleteAccountDialog: DeleteAccountDialog, onIntent: (DeleteAccountIntent) -> Unit) {
  // Each case builds its own dialog properties from string ids and intent callbacks. Any other
  // value renders nothing.
  when (deleteAccountDialog) {
    DeleteAccountDialog.EXPLANATION_DIALOG -> {
      val title = StringMessage(StringIds.delete_account_dialog_title)
      // The message takes the app name as a format argument through formatArgId.
      val message = StringMessage(StringIds.delete_account_dialog_message, formatArgId = StringIds.app_name)
      val deleteText = StringMessage(StringIds.button_delete)
      val deleteButton = DialogButtonProperties(deleteText, { onIntent(DeleteAccountIntent.Delete) }, Theme.colors.warning)
      val cancelText = StringMessage(StringIds.cancel)
      val cancelButton = DialogButtonProperties(cancelText, { onIntent(DeleteAccountIntent.ClearDialog) })
      // Cancel and dismiss both send ClearDialog, so tapping outside the dialog behaves like
      // pressing Cancel. Only the delete button sends Delete.
      AlertDialog(AlertDialogProperties(message, deleteButton, cancelButton, { onIntent(DeleteAccountIntent.ClearDialog) }, title))
    }
    DeleteAccountDialog.GENERIC_ERROR_DIALOG -> {
      val message = StringMessage(StringIds.generic_error)
      val closeText = StringMessage(StringIds.button_close)
      val closeButton = DialogButtonProperties(closeText, { onIntent(DeleteAccountIntent.ClearDialog) })
      // This dialog has a single Close button, and it clears the dialog just as dismissing it
      // does.
      AlertDialog(AlertDialogProperties(message, closeButton, onDismiss = { onIntent(DeleteAccountIntent.ClearDialog) }))
    }
    DeleteAccountDialog.LOADING_DIALOG -> {
      // The progress dialog has no buttons. Dismissing it sends ClearDialog, which hides the
      // spinner in the UI.
      CircularProgressDialog(CircularProgressDialogProperties(onDismiss = { onIntent(DeleteAccountIntent.ClearDialog) }))
    }
    else -> {}
  }
}
