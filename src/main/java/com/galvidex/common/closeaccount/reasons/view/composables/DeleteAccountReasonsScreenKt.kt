/*
 * Renders the account-deletion reasons screen from a view state and reports user actions through
 * two callbacks. A private scaffold places a top bar with an up action, a fixed bottom delete
 * button and a scrolling body with one checkbox row per reason. Up navigation goes out as a
 * Dismiss effect, while submitting and toggling reasons go out as intents. No checkbox holds its
 * own state: each row shows its ReasonUiModel's isChecked, so a toggle appears only once a new
 * view state brings updated reasons.
 */
package com.galvidex.common.closeaccount.reasons.view.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import app.resources.StringIds
import app.ui.ext.resolveString
import com.galvidex.base.ui.composables.DividerWithText
import com.galvidex.base.ui.composables.LockoutButton
import com.galvidex.base.ui.composables.NavigationAction
import com.galvidex.base.ui.composables.Title
import com.galvidex.base.ui.composables.ActionBar
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsEffect
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsIntent
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsViewState
import com.galvidex.common.closeaccount.reasons.viewmodel.ReasonUiModel

/**
 * Composable displaying delete account reasons list.
 *
 * @param viewState stores information about app current state.
 * @param onIntent function that handles user intent.
 * @param onCommand function that handles effects emitted by view model.
 */
@Composable
fun DeleteAccountReasonsScreen(
    viewState: DeleteAccountReasonsViewState,
    onIntent: (DeleteAccountReasonsIntent) -> Unit,
    onCommand: (DeleteAccountReasonsEffect) -> Unit
) {
    // Each callback is wrapped in a new lambda that forwards its argument unchanged.
    DeleteAccountReasonsScaffold(
        viewState = viewState,
        sendCommand = { onCommand(it) },
        onIntent = { onIntent(it) }
    )
}

/**
 * The bottom button sends Submit on every click, and this composable does not check whether any
 * reason is checked first.
 */
@Composable
private fun DeleteAccountReasonsScaffold(
    viewState: DeleteAccountReasonsViewState,
    sendCommand: (DeleteAccountReasonsEffect) -> Unit,
    onIntent: (DeleteAccountReasonsIntent) -> Unit
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            ActionBar(
                title = Title(stringResource(id = StringIds.delete_account)),
                modifier = Modifier.testTag("action_bar"),
                navigationAction = NavigationAction.Up(
                    click = {
                        sendCommand(DeleteAccountReasonsEffect.Dismiss)
                    }
                )
            )
        },
        bottomBar = {
            LockoutButton(
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp)
                    .height(48.dp)
                    .fillMaxWidth()
                    .testTag("lockout_button"),
                onClick = {
                    onIntent(DeleteAccountReasonsIntent.Submit)
                }
            ) {
                // The button label reuses the delete_account string shown as the top bar title.
                Text(text = stringResource(id = StringIds.delete_account))
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            // The scaffold's paddingValues on the enclosing Column keep this body clear of the top
            // bar and the bottom button, and the body scrolls within that area.
            DeleteAccountReasonsContent(
                viewState = viewState,
                onIntent = { intent -> onIntent(intent) }
            )
        }
    }
}

/**
 * Lays out the intro text, a section divider and the reason rows in a single vertically scrolling
 * column.
 */
@Composable
private fun DeleteAccountReasonsContent(
    viewState: DeleteAccountReasonsViewState,
    onIntent: (DeleteAccountReasonsIntent) -> Unit
) {
    // Only start padding is set here, so each child adds its own 16dp end padding to keep text and
    // rows off the right edge.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(top = 24.dp, bottom = 16.dp, start = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // before_you_go is a format string filled with the app_name string as its argument.
        Text(
            text = stringResource(
                id = StringIds.before_you_go,
                stringResource(StringIds.app_name)
            ),
            modifier = Modifier.padding(end = 16.dp),
            color = Theme.colors.textPrimary,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AileronFontFamily
            )
        )

        // Kotlin's uppercase() is locale-invariant, so the label is uppercased the same way in
        // every locale.
        DividerWithText(
            modifier = Modifier.padding(top = 36.dp),
            text = stringResource(id = StringIds.reasons_for_leaving).uppercase()
        )

        // Rows follow the list order, and an empty list leaves only the intro text and the
        // divider.
        viewState.reasons.forEach { reason ->
            DeleteAccountReason(reason, onIntent)
        }
    }
}

/**
 * Each row sends an UpdateReasonState intent with a copy of its reason carrying the new checked
 * value, and it never changes the reason in place.
 */
@Composable
private fun DeleteAccountReason(reason: ReasonUiModel, onIntent: (DeleteAccountReasonsIntent) -> Unit) {
    // A tap on the row sends the negated current value, so a reason with isChecked false yields a
    // copy with isChecked true.
    Row(
        modifier = Modifier
            .padding(top = 16.dp, end = 16.dp)
            .fillMaxWidth()
            .clickable { onIntent(DeleteAccountReasonsIntent.UpdateReasonState(reason.copy(isChecked = !reason.isChecked))) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        val context = LocalContext.current
        // The checkbox passes the value it reports, which for a tap is also the opposite of
        // reason.isChecked, so both tap targets send the same intent.
        Checkbox(
            checked = reason.isChecked,
            onCheckedChange = {
                onIntent(DeleteAccountReasonsIntent.UpdateReasonState(reason.copy(isChecked = it)))
            },
            modifier = Modifier
                .size(24.dp)
                .testTag("checkbox_test_tag"),
            colors = CheckboxDefaults.colors(
                checkedColor = Theme.colors.switchChecked,
                uncheckedColor = Theme.colors.textSecondary,
                checkmarkColor = Color.White
            )
        )
        // The label comes from the resolveString extension called on the context captured above,
        // applied to reason.reason, rather than from stringResource.
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = context.resolveString(reason.reason),
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AileronFontFamily
            ),
            color = Theme.colors.textPrimary
        )
    }
}
