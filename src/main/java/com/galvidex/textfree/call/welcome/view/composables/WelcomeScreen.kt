/*
 * Builds the welcome sign-in screen in Jetpack Compose and ties it to WelcomeViewModel.
 * WelcomeScreen collects the view model's one-off commands and sends each one to a navigation
 * callback supplied by the caller. It also reads the state flow and shows an alert or progress
 * dialog whenever the state holds one. WelcomeContent lays out the logo, the titles, two sign-in
 * buttons and the legal text. It reports button taps as WelcomeDialogEvent intents and legal-link
 * taps as WelcomeEffect commands. CustomSignInButton is the shared outlined button used for both
 * sign-in options.
 */
package com.galvidex.textfree.call.welcome.view.composables

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.auth.CredentialProvider
import app.resources2.ResDrawable
import com.galvidex.base.ui.composables.LegalText
import com.galvidex.base.ui.composables.dialogs.AlertDialog
import com.galvidex.base.ui.composables.dialogs.AlertDialogProperties
import com.galvidex.base.ui.composables.dialogs.CircularProgressDialog
import com.galvidex.base.ui.composables.dialogs.CircularProgressDialogProperties
import com.galvidex.base.ui.composables.dialogs.DialogButtonProperties
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.util.support.enableSecretMenu
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeDialogEvent
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeEffect
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import navigation.BooleanCallback
import registration.AssignNumberMode
import app.resources.Drawables
import app.resources.StringIds

/**
 * Welcome screen composable that handles the view model's commands.
 *
 * Features:
 * - Loading dialog display
 * - Navigation handling for the view model's commands
 * - Message dialog display
 */
@Composable
fun WelcomeScreen(
    viewModel: WelcomeViewModel,
    supportNavigation: BooleanCallback,
    handleContinueWithGoogle: () -> Unit,
    handleContinueWithEmail: () -> Unit,
    handleLegalTextClick: (String) -> Unit,
    launchRecaptcha: (provider: CredentialProvider) -> Unit,
    navigateToPhoneNumberRegistration: (AssignNumberMode) -> Unit,
    navigateToNativeEmail: (emailAddress: String, subject: StringMessage, body: String) -> Unit,
    navigateToInbox: (startedFromLogin: Boolean, loginStartTime: Long, loginStartTimeCurrentMillis: Long) -> Unit
) {
    // The constant key means the collector starts once when the screen enters composition and does
    // not restart on recomposition. launchIn(this) binds the collection to the effect's coroutine
    // scope, so it is cancelled when the screen leaves composition.
    LaunchedEffect("commands") {
        // Each emission is a container whose consume call hands its command to the block. The when
        // then maps each WelcomeEffect case to one caller-supplied callback, so navigation itself
        // stays outside this composable.
        viewModel.commands.onEach { consumableContainer ->
            consumableContainer.consume { command ->
                when (command) {
                    is WelcomeEffect.WelcomeEffectGoogleLogin -> handleContinueWithGoogle()
                    is WelcomeEffect.WelcomeEffectEmailLogin -> handleContinueWithEmail()
                    is WelcomeEffect.WelcomeEffectOpenLink -> handleLegalTextClick(command.link)
                    is WelcomeEffect.WelcomeEffectNavigateSSO -> {
                        // Sign-in with a credential provider goes through the recaptcha launcher,
                        // which receives the identity provider carried by the command.
                        launchRecaptcha(command.identityProvider)
                    }
                    is WelcomeEffect.WelcomeEffectShowError -> {
                        // This case opens phone number registration and passes along the command's
                        // assign-number mode.
                        navigateToPhoneNumberRegistration(command.assignNumberMode)
                    }
                    is WelcomeEffect.WelcomeEffectContactUs -> {
                        // Opens the native email flow prefilled with the command's address,
                        // subject and body.
                        navigateToNativeEmail(command.email, command.subject, command.emailBody)
                    }
                    is WelcomeEffect.WelcomeEffectNavigateVerify -> {
                        // Both start times are forwarded, one taken from elapsed time and one from
                        // current time, together with the flag saying whether the flow began at
                        // login.
                        navigateToInbox(command.startedFromLogin, command.loginStartTimeFromElapsedTime, command.loginStartTimeFromCurrentTime)
                    }
                }
            }
        }.launchIn(this)
    }
    // Reading value here subscribes this composition to the state flow. Every new state therefore
    // recomposes the screen and re-evaluates both dialog branches below.
    val welcomeState = viewModel.stateFlow.collectAsState().value

    // Represent messageDialog if set
    welcomeState.messageDialog?.let { dialog ->
        AlertDialog(
            dialogProperties = AlertDialogProperties(
                message = dialog.message,
                confirmButton = DialogButtonProperties(
                    buttonText = dialog.confirmButton.buttonText,
                    buttonAction = dialog.confirmButton.buttonAction,
                ),
                dismissButton = dialog.negativeButton?.let {
                    // A second button appears only when the state supplies a negative button;
                    // otherwise null is passed and the dialog shows the confirm button alone.
                    // Dismissing the dialog reports WelcomeDialogEvent.Dismissed to the view model
                    // through onDismiss.
                    DialogButtonProperties(
                        buttonText = it.buttonText,
                        buttonAction = it.buttonAction
                    )
                },
                onDismiss = {
                    viewModel.sendIntent(WelcomeDialogEvent.Dismissed)
                },
            )
        )
    }

    // Show loading dialog if set
    welcomeState.loadingDialog?.let { loadingDialog ->
        CircularProgressDialog(
            properties = CircularProgressDialogProperties(
                text = loadingDialog.text,
            )
        )
    }

    // Composable welcome screen content
    WelcomeContent(
        onIntent = { viewModel.sendIntent(it) },
        sendCommand = { viewModel.sendCommand(it) },
        modifier = Modifier.enableSecretMenu(supportNavigation)
    )
}

/**
 * Main welcome screen content composable.
 *
 * Features a vertical layout with:
 * - App logo with 80dp top padding
 * - Centered welcome title and subtitle
 * - Sign-in options at the bottom
 *
 * Uses the Aileron font family.
 */
@Composable
fun WelcomeContent(
    onIntent: (WelcomeDialogEvent) -> Unit,
    sendCommand: (WelcomeEffect) -> Unit,
    modifier: Modifier
) {
    // The column builds its own padded Modifier. The modifier parameter, which carries the
    // secret-menu hook from WelcomeScreen, is applied only to the logo image below.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top section - Logo
        Image(
            painter = painterResource(id = Drawables.ic_welcome_screen),
            contentDescription = stringResource(id = StringIds.app_name),
            modifier = modifier
                .padding(top = 80.dp)
                .testTag("App Icon")
        )

        // Middle section - Welcome text
        Text(
            text = stringResource(
                id = StringIds.welcome_title
            ),
            modifier = Modifier.padding(top = 32.dp),
            color = Theme.colors.textPrimary,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Bold,
            fontSize = 24.sp,
            textAlign = TextAlign.Center
        )

        // The subtitle sits 8dp under the title and uses the same font and color, differing only
        // in weight and size.
        Text(
            text = stringResource(
                id = StringIds.welcome_subtitle
            ),
            modifier = Modifier.padding(top = 8.dp),
            color = Theme.colors.textPrimary,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )

        // Spacer to push bottom section - takes remaining space
        Spacer(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .fillMaxHeight()
        )

        // Bottom section - Sign in options
        // Google sign-in button
        CustomSignInButton(
            onClick = { onIntent(WelcomeDialogEvent.GoogleWelcome) },
            icon = Drawables.google_icon,
            text = stringResource(id = StringIds.continue_with_google),
            modifier = Modifier
        )

        // Only this button passes a tint, so the email icon takes the theme icon color while the
        // Google icon keeps its own colors through the Unspecified default. The 12dp top padding
        // separates the two buttons, and the 16dp bottom padding separates them from the legal
        // text.
        CustomSignInButton(
            onClick = { onIntent(WelcomeDialogEvent.EmailWelcome) },
            icon = ResDrawable.ic_email,
            text = stringResource(id = StringIds.continue_with_email),
            modifier = Modifier
                .padding(
                    top = 12.dp,
                    bottom = 16.dp
                ),
            iconTint = Theme.colors.iconTint
        )

        // Link taps bypass the intent path and send a WelcomeEffectOpenLink command straight to
        // the view model with the tapped link.
        LegalText(
            fullLegalText = StringIds.welcome_legal_text,
            modifier = Modifier.padding(top = 14.dp, bottom = 51.dp),
            openWebLink = { link ->
                sendCommand(WelcomeEffect.WelcomeEffectOpenLink(link))
            }
        )
    }
}

/**
 * Draws a full-width, 50dp-tall outlined button with a 1dp themed border and 4dp corners. The icon
 * tint defaults to Color.Unspecified, which Material's Icon treats as no tint, so the drawable is
 * drawn in its own colors.
 */
@Composable
private fun CustomSignInButton(
    onClick: () -> Unit,
    @DrawableRes icon: Int,
    text: String,
    modifier: Modifier,
    iconTint: Color = Color.Unspecified
) {
    OutlinedButton(
        onClick = onClick,
        border = BorderStroke(
            1.dp,
            Theme.colors.border
        ),
        shape = RoundedCornerShape(4.dp, 4.dp, 4.dp, 4.dp),
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
    ) {
        // The Box lets the icon and the label overlap. The icon sits at the Box's default
        // top-start position, while the label spans the full width and centers its text, so the
        // text stays centered across the button whatever the icon's width.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The label text doubles as the icon's content description for accessibility.
            Icon(
                painter = painterResource(icon),
                contentDescription = text,
                tint = iconTint,
            )
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth(),
                color = Theme.colors.textPrimary,
                fontFamily = AileronFontFamily,
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
