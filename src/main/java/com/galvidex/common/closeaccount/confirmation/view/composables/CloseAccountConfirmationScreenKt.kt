/*
 * Renders the close-account confirmation screen from a view state and sends user actions out
 * through callbacks. The entry composable requests the state for the given flow type and then
 * draws the content. The content places a centered title and body between two weighted spacers,
 * with the buttons at the bottom. Button clicks invoke the action stored in each ButtonData
 * directly rather than going through onIntent. The optional keep-subscription button also changes
 * the primary button's bottom padding.
 */
package com.galvidex.common.closeaccount.confirmation.view.composables

import android.content.Context

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.accounts.action.AccountAction
import app.ui.ext.resolveString

import com.galvidex.base.ui.composables.LockoutButton
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import com.galvidex.common.closeaccount.confirmation.viewmodel.ButtonData
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationEvent
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationIntent
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationViewState

@Composable
fun CloseAccountConfirmationScreen(
    flowType: AccountAction,
    viewState: CloseAccountConfirmationViewState,
    onIntent: (CloseAccountConfirmationIntent) -> Unit,
    onCommand: (CloseAccountConfirmationEvent) -> Unit
) {
    // Keyed on flowType, this effect runs on first composition and again only when flowType
    // changes. New viewState values therefore recompose the screen without sending LoadViewIntent
    // again.
    LaunchedEffect(flowType) {
        onIntent(
            CloseAccountConfirmationIntent.LoadViewIntent(flowType)
        )
    }
    CloseAccountConfirmationContent(viewState)
    // Registered disabled, so the system back action is not intercepted here.
    BackHandler(enabled = false) {
        onCommand(CloseAccountConfirmationEvent.DismissClicked)
    }
}

@Composable
fun CloseAccountConfirmationContent(viewState: CloseAccountConfirmationViewState) {
    // The Context is read once here and passed down, so the title, body and both button labels all
    // resolve against the same Context.
    val ctx = LocalContext.current
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
    ) {
        // This spacer and the one below both have weight 1f, so they split the Column's leftover
        // height equally. That keeps the title and body centered in the space above the buttons.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = resolveString(ctx, viewState.title),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("close_account_confirmation_title"),
            textAlign = TextAlign.Center,
            fontSize = 20.sp,
            color = Theme.colors.textPrimary,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Bold
        )
        // The body uses a smaller size (16sp) and a lighter weight than the 20sp bold title, and
        // adds 12dp of top padding to separate them.
        Text(
            text = resolveString(ctx, viewState.body),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp)
                .align(Alignment.CenterHorizontally)
                .testTag("close_account_confirmation_description"),
            textAlign = TextAlign.Center,
            fontSize = 16.sp,
            color = Theme.colors.textPrimary,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.weight(1f))
        // Placed after the second spacer, the buttons sit at the bottom of the Column. The
        // keep-subscription button is passed as nullable and may be absent.
        CloseAccountConfirmationButtons(ctx, viewState.primaryButton, viewState.keepSubscriptionButton)
    }
}

@Composable
private fun CloseAccountConfirmationButtons(
    ctx: Context,
    primaryButton: ButtonData,
    keepSubscriptionButton: ButtonData?
) {
    // The bottom padding depends on whether a second button follows. It is 4dp when the
    // keep-subscription button is below, keeping the pair close, and 16dp when the primary button
    // is the last element.
    LockoutButton(
        modifier = Modifier
            .padding(bottom = if (keepSubscriptionButton != null) 4.dp else 16.dp)
            .height(48.dp)
            .fillMaxWidth()
            .testTag("primary_button"),
        onClick = { primaryButton.action() },
        content = {
            Text(
                text = resolveString(ctx, primaryButton.text),
                color = Theme.colors.onPrimary,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AileronFontFamily
                )
            )
        }
    )

    // The second button is composed only when its ButtonData is non-null. When it is null, nothing
    // is drawn here and the primary button keeps the 16dp bottom padding.
    keepSubscriptionButton?.let {
        // This button uses the secondary background with onSecondary text at 14sp. That visually
        // ranks it below the primary button's 16sp label.
        LockoutButton(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .height(48.dp)
                .fillMaxWidth()
                .testTag("keep_subscription_button"),
            onClick = { keepSubscriptionButton.action() },
            content = {
                Text(
                    text = resolveString(ctx, keepSubscriptionButton.text),
                    color = Theme.colors.onSecondary,
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = AileronFontFamily
                    )
                )
            },
            backgroundColor = Theme.colors.secondary
        )
    }
}
