/*
 * Renders a screen where the user chooses between deactivating and deleting their account and then
 * continues. The public entry point wraps its two callbacks in remembered lambdas and passes them,
 * with the state, to a private content function. The content function lays out an action bar, a
 * scrolling area with two option cards and a bottom button. Each card takes its selection from
 * viewState.selectedFlow, reports card taps as intents and link taps as commands. The continue
 * button submits the selected flow, and a dialog is added whenever the state carries one.
 */
package com.galvidex.common.closeaccount.deactivateordelete.view.composables

import app.accounts.action.AccountAction
import accountoption.AccountOptionUiModel
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.composables.ActionBar
import com.galvidex.base.ui.composables.EmbeddedLink
import com.galvidex.base.ui.composables.EmbeddedLinkText
import com.galvidex.base.ui.composables.LockoutButton
import com.galvidex.base.ui.composables.NavigationAction
import com.galvidex.base.ui.composables.Title
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountIntent
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountState
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteCommand
import resources.R

/**
 * Stateless entry point: everything shown comes from viewState, and user actions leave only
 * through onIntent and onCommand.
 */
@Composable
fun DeactivateOrDeleteAccountScreen(
    viewState: DeactivateOrDeleteAccountState,
    onIntent: (DeactivateOrDeleteAccountIntent) -> Unit,
    onCommand: (DeactivateOrDeleteCommand) -> Unit
) {
    // Keying remember on onCommand keeps the same lambda instance across recompositions until a
    // different onCommand is passed, so the content receives a stable reference.
    val commandLambda = remember(onCommand) {
        { command: DeactivateOrDeleteCommand ->
            onCommand(command)
        }
    }
    val intentLambda = remember(onIntent) {
        { intent: DeactivateOrDeleteAccountIntent ->
            onIntent(intent)
        }
    }
    // The content function takes the command callback before the intent callback, the reverse of
    // this function's parameter order.
    DeactivateOrDeleteAccountContent(viewState, commandLambda, intentLambda)
}

@Composable
private fun DeactivateOrDeleteAccountContent(
    viewState: DeactivateOrDeleteAccountState,
    sendCommand: (DeactivateOrDeleteCommand) -> Unit,
    onIntent: (DeactivateOrDeleteAccountIntent) -> Unit
) {
    // The outer column fills the screen and stacks its children top to bottom: action bar,
    // scrolling options, button, then the optional dialog.
    Column(modifier = Modifier.fillMaxSize()) {
        // Up navigation is reported as the Back command, not as an intent.
        ActionBar(
            title = Title(stringResource(R.string.deactivation_or_deletion)),
            modifier = Modifier.testTag("action_bar"),
            navigationAction = NavigationAction.Up { sendCommand(DeactivateOrDeleteCommand.Back) }
        )
        // weight(1f) gives the scrolling area whatever height the action bar and button leave,
        // which keeps the button at the bottom. verticalScroll covers options taller than that
        // space.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .weight(1f)
                .padding(start = 16.dp, end = 16.dp)
        ) {
            val deactivateFlow = AccountAction.DEACTIVATE_ACCOUNT
            // isSelected is true only when the state's selectedFlow equals this card's flow. For
            // example, with selectedFlow = DELETE_ACCOUNT this card gets false and the delete card
            // gets true. A selectedFlow that matches neither flow leaves both cards unselected.
            val options = AccountOptionUiModel(
                title = R.string.deactivate_account,
                subtitle = R.string.deactivate_account_subtitle,
                description = R.string.deactivate_account_option_description,
                isSelected = viewState.selectedFlow == deactivateFlow,
                flow = deactivateFlow,
            )
            // Each card gets its own remembered wrappers keyed on the content's callbacks, so they
            // change only when sendCommand or onIntent changes.
            val onDeactivateCommand = remember(sendCommand) {
                { command: DeactivateOrDeleteCommand ->
                    sendCommand(command)
                }
            }
            val onDeactivateIntent = remember(onIntent) {
                { intent: DeactivateOrDeleteAccountIntent ->
                    onIntent(intent)
                }
            }
            AccountOption(options, onDeactivateCommand, onDeactivateIntent)
            val deleteFlow = AccountAction.DELETE_ACCOUNT
            val onDeleteCommand = remember(sendCommand) {
                { command: DeactivateOrDeleteCommand ->
                    sendCommand(command)
                }
            }
            val onDeleteIntent = remember(onIntent) {
                { intent: DeactivateOrDeleteAccountIntent ->
                    onIntent(intent)
                }
            }
            // This model is built inline, unlike the deactivate model, but uses the same selection
            // rule against deleteFlow.
            AccountOption(
                AccountOptionUiModel(
                    title = R.string.delete_account,
                    subtitle = R.string.delete_account_subtitle,
                    description = R.string.delete_account_option_description,
                    isSelected = viewState.selectedFlow == deleteFlow,
                    flow = deleteFlow
                ), onDeleteCommand, onDeleteIntent
            )
        }
        // The click lambda is not remembered, so each recomposition captures the current
        // viewState. SubmitIntent therefore carries the selectedFlow from the latest composition,
        // even a value that matches neither card.
        LockoutButton(
            Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp)
                .height(48.dp)
                .fillMaxWidth()
                .testTag("lockout_button"), onClick = {
                onIntent(DeactivateOrDeleteAccountIntent.SubmitIntent(viewState.selectedFlow))
            }
        ) {
            Text(text = stringResource(R.string.continue_button))
        }
        // The dialog is composed only while dialog is non-null and sits after the button in
        // the column.
        viewState.dialog?.let { ShowDeactivateAccountDialog(it, onIntent) }
    }
}

/**
 * Draws one option card whose whole surface is the click target. A card tap dispatches ErrorIntent
 * with the card's flow, and a tap on the learn-more link dispatches the LearnMore command.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun AccountOption(
    model: AccountOptionUiModel,
    sendCommand: (DeactivateOrDeleteCommand) -> Unit,
    onIntent: (DeactivateOrDeleteAccountIntent) -> Unit
) {
    // The clickable Card overload needs ExperimentalMaterialApi, hence the opt-in above. The click
    // handler is remembered per onIntent and model, so a model that is not equal to the previous
    // one yields a new lambda that captures its flow.
    Card(
        modifier = Modifier
            .padding(top = 16.dp)
            .testTag("card"),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, Theme.colors.border),
        onClick = remember(onIntent, model) { { onIntent(DeactivateOrDeleteAccountIntent.ErrorIntent(model.flow)) } },
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 16.dp)
        ) {
            // onClick = null makes the radio display-only, so every tap on the card goes through
            // the card's onClick. selected mirrors model.isSelected and is never changed here.
            RadioButton(
                selected = model.isSelected,
                onClick = null,
                colors = RadioButtonDefaults.colors(
                    selectedColor = Theme.colors.primary,
                    unselectedColor = Theme.colors.outline,
                )
            )
            // Title, subtitle and description stack beside the radio. Only the title has bottom
            // padding, which separates it from the two lines below it.
            Column(modifier = Modifier.Companion.padding(start = 8.dp)) {
                Text(
                    text = stringResource(model.title),
                    modifier = Modifier.Companion.padding(bottom = 12.dp).testTag("title"),
                    style = TextStyle(
                        fontFamily = AileronFontFamily,
                        fontWeight = FontWeight.Bold,
                        fontSize = 20.sp
                    )
                )
                Text(
                    text = stringResource(model.subtitle),
                    modifier = Modifier.testTag("subtitle"),
                    style = TextStyle(
                        fontFamily = AileronFontFamily,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp
                    )
                )
                Text(
                    text = stringResource(model.description),
                    modifier = Modifier.testTag("description"),
                    style = TextStyle(
                        fontFamily = AileronFontFamily,
                        fontWeight = FontWeight.Normal,
                        fontSize = 16.sp
                    )
                )
                // The full text and its single link both use R.string.learn_more. The string
                // passed to onLinkClicked is ignored, so every link click sends LearnMore.
                EmbeddedLinkText(
                    modifier = Modifier.testTag("learn_more"),
                    fullText = R.string.learn_more,
                    links = listOf(EmbeddedLink(R.string.learn_more, R.string.learn_more)),
                    linkColor = Theme.colors.link,
                    onLinkClicked = remember(sendCommand) {
                        { _: String -> sendCommand(DeactivateOrDeleteCommand.LearnMore) }
                    },
                )
            }
        }
    }
}
