/*
 * Renders a contact details screen in Compose from a view model's state flow. The screen is a
 * scaffold with an action bar, scrollable phone and email rows, and at most one dialog chosen from
 * the state's BlockNumberState; every user action goes back to the view model as a
 * ContactDetailsIntent. One-off events from the view model's events flow are collected in a
 * LaunchedEffect and turned into navigation callbacks, toasts, or a snackbar whose undo action
 * sends another intent. Both system back and the Up arrow only send intents, and onClose runs only
 * when the view model emits CloseScreen.
 */
package com.galvidex.contacts.ui.details

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.galvidex.base.ui.LocalImageLoader
import com.galvidex.base.ui.composables.ActionBar
import com.galvidex.base.ui.composables.ActionBarAction
import com.galvidex.base.ui.composables.NavigationAction
import com.galvidex.base.ui.composables.dialogs.AlertDialog
import com.galvidex.base.ui.composables.dialogs.AlertDialogProperties
import com.galvidex.base.ui.composables.dialogs.CircularProgressDialog
import com.galvidex.base.ui.composables.dialogs.DialogButtonProperties
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.util.StringMessage
import com.galvidex.contacts.presentation.details.ContactDetailsEvent
import com.galvidex.contacts.presentation.details.ContactDetailsIntent
import com.galvidex.contacts.presentation.details.NabContactDetailsViewModel
import app.contacts4.ContactStrings
import app.resources2.ResDrawable
import app.resources2.ResString
import kotlinx.coroutines.launch
import app.contact.BlockNumberState
import app.contact.NabContactDetailsViewState
import app.ui.ext.resolveString

/**
 * Stateful entry point that owns the snackbar host and event handling, and delegates all drawing
 * to the stateless NabContactDetails.
 */
@Composable
fun NabContactDetailsScreen(
    viewModel: NabContactDetailsViewModel,
    onClose: () -> Unit,
    onOpenSubscription: () -> Unit,
    onContactAction: (ContactDetailsEvent.NavigationEvent) -> Unit,
) {
    // Collects only while the lifecycle is at least STARTED, and each new state value triggers
    // recomposition.
    val screenState by viewModel.viewState.collectAsStateWithLifecycle()
    // remember keeps one SnackbarHostState across recompositions, so the Scaffold's host and the
    // event handler show snackbars on the same instance.
    val snackBarHostState = remember { SnackbarHostState() }

    NabContactDetails(
        viewState = screenState,
        snackBarHostState = snackBarHostState,
        onIntent = viewModel::onIntent,
    )

    val context = LocalContext.current
    // The effect cancels and restarts its collection only when viewModel, onClose or context
    // changes; a new onOpenSubscription or onContactAction alone does not restart it, so the
    // collector keeps the lambdas captured when it started.
    LaunchedEffect(viewModel, onClose, context) {
        // collect suspends for the effect's whole life and handles events one at a time in
        // emission order, so a handler that suspends delays every later event.
        viewModel.events.collect { event ->
            when (event) {
                ContactDetailsEvent.NavigationEvent.CloseScreen -> onClose()

                // The edit event does not navigate anywhere; it only shows a long toast.
                ContactDetailsEvent.NavigationEvent.OpenEdit -> {
                    showContactDetailsToast(context)
                }

                ContactDetailsEvent.NavigationEvent.OpenSubscription -> {
                    onOpenSubscription()
                }

                is ContactDetailsEvent.NavigationEvent.Call,
                is ContactDetailsEvent.NavigationEvent.OpenConversation,
                is ContactDetailsEvent.NavigationEvent.SendEmail,
                is ContactDetailsEvent.NavigationEvent.EmergencyCall -> onContactAction(event)

                is ContactDetailsEvent.ToastMessage -> {
                    // Short toast whose text is the event's message resolved against the current
                    // context.
                    Toast.makeText(context, context.resolveString(event.message), Toast.LENGTH_SHORT).show()
                }

                is ContactDetailsEvent.ErrorShown -> {
                    // showSnackbar suspends until the snackbar is dismissed or its action is
                    // tapped, so it runs in a child coroutine to keep collection going; it is
                    // cancelled with the effect.
                    launch {
                        showBlockSuccessfulSnackBar(snackBarHostState, context, event, viewModel)
                    }
                }
            }
        }
    }

    // Intercepts system back while this screen is composed; the screen never closes itself here
    // and leaves the decision to the view model.
    BackHandler {
        viewModel.onIntent(ContactDetailsIntent.BackPressed)
    }
}

/**
 * Shows a long toast with the contact_details string for the edit event.
 */
private fun showContactDetailsToast(context: Context) {
    Toast.makeText(
        context,
        ContactStrings.contact_details,
        Toast.LENGTH_LONG,
    ).show()
}

/**
 * Stateless layout: it takes the state, the snackbar host and an intent sink, but no view model.
 */
@Composable
fun NabContactDetails(
    viewState: NabContactDetailsViewState,
    snackBarHostState: SnackbarHostState,
    onIntent: (ContactDetailsIntent) -> Unit,
) {
    // Scaffold hands its inner padding to the content lambda as it, and NabContactDetailsContent
    // applies that padding.
    Scaffold(
        snackbarHost = { SnackbarHost(snackBarHostState) },
        topBar = {
            NabContactDetailsActionBar(
                onIntent = onIntent,
                viewState = viewState,
            )
        },
        content = { NabContactDetailsContent(it, viewState, onIntent) },
    )
}

// Shows the block confirmation and sends an undo intent when its action is tapped.
private suspend fun showBlockSuccessfulSnackBar(
    snackBarHostState: SnackbarHostState,
    context: Context,
    it: ContactDetailsEvent.ErrorShown,
    viewModel: NabContactDetailsViewModel,
) {
    // The message formats block_success with the event's name; the call returns once the snackbar
    // is gone, reporting whether the action was tapped.
    val result = snackBarHostState.showSnackbar(
        message = context.getString(ContactStrings.block_success, it.name),
        actionLabel = context.getString(ContactStrings.undo)
    )
    // A timeout or swipe dismissal yields Dismissed and changes nothing; only tapping undo sends
    // UndoBlock.
    if (result == SnackbarResult.ActionPerformed) {
        viewModel.onIntent(ContactDetailsIntent.UndoBlock)
    }
}

@Composable
private fun NabContactDetailsActionBar(
    onIntent: (ContactDetailsIntent) -> Unit,
    viewState: NabContactDetailsViewState,
) {
    // The action list always has exactly two entries: edit, which is kept in the bar (NEVER
    // overflows), and either unblock or block depending on isBlocked, which is always placed in
    // the overflow menu.
    ActionBar(
        title = stringResource(ContactStrings.contact_details),
        navigationAction = NavigationAction.Up { onIntent(ContactDetailsIntent.NavigateBack) },
        actions = listOf(
            ActionBarAction(
                text = stringResource(ContactStrings.edit_contact),
                iconDrawable = ResDrawable.ic_edit,
                isEnabled = true,
                overflowBehavior = ActionBarAction.OverflowBehavior.NEVER,
                onClick = { onIntent(ContactDetailsIntent.EditContact) }
            ),
            if (viewState.isBlocked) {
                // Shown when the contact is already blocked, so the overflow offers the opposite
                // operation.
                ActionBarAction(
                    text = stringResource(ContactStrings.unblock),
                    isEnabled = true,
                    overflowBehavior = ActionBarAction.OverflowBehavior.ALWAYS,
                    onClick = { onIntent(ContactDetailsIntent.UnblockContact) }
                )
            } else {
                ActionBarAction(
                    text = stringResource(ContactStrings.block),
                    isEnabled = true,
                    overflowBehavior = ActionBarAction.OverflowBehavior.ALWAYS,
                    onClick = { onIntent(ContactDetailsIntent.BlockContact) }
                )
            }
        )
    )
}

@Composable
private fun NabContactDetailsContent(
    paddingValues: PaddingValues,
    viewState: NabContactDetailsViewState,
    onIntent: (ContactDetailsIntent) -> Unit,
) {
    val scrollState = rememberScrollState()
    // Only top and bottom scaffold padding are applied; start and end are ignored. Padding comes
    // before verticalScroll, so it sits outside the scrolled area.
    Column(
        modifier = Modifier
            .padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding())
            .verticalScroll(scrollState),
    ) {
        // The header receives isBlocked, and a null profilePicUrl is passed as an empty string.
        BasicHeader(
            firstName = viewState.firstName,
            lastName = viewState.lastName,
            fullName = viewState.fullName,
            companyName = viewState.companyName,
            jobTitle = viewState.jobTitle,
            pictureUrl = viewState.profilePicUrl.orEmpty(),
            imageLoader = LocalImageLoader.current,
            isBlocked = viewState.isBlocked,
        )
        // The phone section is drawn only when at least one number exists; two numbers give a
        // divider, two rows, then a 32dp spacer.
        if (viewState.phoneNumbers.isNotEmpty()) {
            Divider(
                color = Theme.colors.divider,
                startIndent = 16.dp,
            )

            // Each row's callback captures its own phoneNumber item, so the intent carries the
            // tapped entry and not just an index.
            viewState.phoneNumbers.forEach { phoneNumber ->
                PhoneRow(
                    label = phoneNumber.label,
                    phoneNumber = phoneNumber.phoneNumber,
                    isFavorite = phoneNumber.isFavorite,
                    isSmsEnable = true,
                    onClick = { action ->
                        when (action) {
                            // Each row action maps to exactly one intent; isSmsEnable is passed as
                            // true for every row regardless of the number.
                            ContactDetailsAction.Call -> onIntent.invoke(ContactDetailsIntent.CallClicked(phoneNumber))
                            ContactDetailsAction.Favorite -> onIntent.invoke(ContactDetailsIntent.FavoriteClicked(phoneNumber))
                            ContactDetailsAction.Message -> onIntent.invoke(ContactDetailsIntent.MessageClicked(phoneNumber))
                        }
                    }
                )
            }
            Spacer(
                modifier = Modifier
                    .height(32.dp)
                    .fillMaxWidth()
            )
        }

        // The email section mirrors the phone section but ends without a trailing spacer.
        if (viewState.emailAddresses.isNotEmpty()) {
            Divider(
                color = Theme.colors.divider,
                startIndent = 16.dp,
            )

            viewState.emailAddresses.forEach { emailAddress ->
                EmailRow(
                    label = emailAddress.label,
                    email = emailAddress.emailAddress,
                    onCLick = { onIntent(ContactDetailsIntent.EmailClicked(emailAddress)) }
                )
            }
        }
    }

    // Drawn after the Column in the same composable; a null dialog means no dialog is shown.
    viewState.dialog?.let {
        NabContactDetailsDialog(
            state = it,
            onIntent = onIntent,
        )
    }
}

@Composable
private fun NabContactDetailsDialog(
    state: BlockNumberState,
    onIntent: (ContactDetailsIntent) -> Unit,
) {
    // Dispatches on the dialog state: Loading shows a progress dialog with no buttons, so it sends
    // no intents, and every other case renders one AlertDialog.
    when (state) {
        is BlockNumberState.BlockNumberConfirmation -> BlockNumberConfirmation(onIntent, state)

        is BlockNumberState.BlockOwnNumberError -> BlockOwnNumberError(onIntent, state)

        is BlockNumberState.CallOwnNumberError -> CallOwnNumberError(onIntent, state)

        is BlockNumberState.BlockUnblockIOError -> BlockUnblockIOError(state, onIntent)

        is BlockNumberState.Loading -> CircularProgressDialog()

        is BlockNumberState.EmergencyNumberError -> EmergencyNumberError(onIntent, state)

        is BlockNumberState.InvalidNumberError -> InvalidNumberError(state, onIntent)

        is BlockNumberState.VerificationCodeConfirmation -> VerificationCodeConfirmation(
            onIntent,
            state
        )
    }
}

@Composable
private fun VerificationCodeConfirmation(
    onIntent: (ContactDetailsIntent) -> Unit,
    state: BlockNumberState,
) {
    // The confirm button sends SubscribeClicked, while the button labelled OK is the dismiss
    // button and sends DismissDialog with this state.
    AlertDialog(
        dialogProperties = AlertDialogProperties(
            message = StringMessage(ContactStrings.verification_code_selected_message),
            confirmButton = DialogButtonProperties(
                buttonText = StringMessage(ContactStrings.subscribe),
                buttonAction = { onIntent(ContactDetailsIntent.SubscribeClicked) },
            ),
            dismissButton = DialogButtonProperties(
                buttonText = StringMessage(ResString.button_ok),
                buttonAction = { onIntent(ContactDetailsIntent.DismissDialog(state)) },
            ),
        )
    )
}

@Composable
private fun InvalidNumberError(
    state: BlockNumberState.InvalidNumberError,
    onIntent: (ContactDetailsIntent) -> Unit,
) {
    // Unlike the other dialogs, the message text comes from the state rather than from a fixed
    // string resource.
    AlertDialog(
        dialogProperties = AlertDialogProperties(
            message = state.message,
            confirmButton = DialogButtonProperties(
                buttonText = StringMessage(ResString.button_ok),
                buttonAction = { onIntent(ContactDetailsIntent.DismissDialog(state)) },
            ),
        )
    )
}

@Composable
private fun EmergencyNumberError(
    onIntent: (ContactDetailsIntent) -> Unit,
    state: BlockNumberState.EmergencyNumberError,
) {
    // Here OK does not dismiss: it sends EmergencyCall with the state's phoneNumber, and only
    // Cancel sends DismissDialog.
    AlertDialog(
        dialogProperties = AlertDialogProperties(
            message = StringMessage(ContactStrings.emergency_calling_message),
            confirmButton = DialogButtonProperties(
                buttonText = StringMessage(ResString.button_ok),
                buttonAction = { onIntent(ContactDetailsIntent.EmergencyCall(state.phoneNumber)) },
            ),
            dismissButton = DialogButtonProperties(
                buttonText = StringMessage(ResString.cancel),
                buttonAction = { onIntent(ContactDetailsIntent.DismissDialog(state)) },
            ),
        )
    )
}

@Composable
private fun BlockUnblockIOError(
    state: BlockNumberState.BlockUnblockIOError,
    onIntent: (ContactDetailsIntent) -> Unit,
) {
    // Has a single OK button that dismisses the dialog.
    AlertDialog(
        dialogProperties = AlertDialogProperties(
            message = StringMessage(
                if (state.isBlockingOperation) {
                    // isBlockingOperation chooses the message: true selects the blocking-failed
                    // text, false the unblocking-failed text.
                    ContactStrings.error_blocking_contact_without_internet
                } else {
                    ContactStrings.error_unblocking_contact_without_internet
                }
            ),
            confirmButton = DialogButtonProperties(
                buttonText = StringMessage(ResString.button_ok),
                buttonAction = { onIntent(ContactDetailsIntent.DismissDialog(state)) },
            ),
        )
    )
}

@Composable
private fun CallOwnNumberError(
    onIntent: (ContactDetailsIntent) -> Unit,
    state: BlockNumberState,
) {
    // The message is built from cannot_call_yourself with the app_name string resource passed as
    // its format argument.
    AlertDialog(
        dialogProperties = AlertDialogProperties(
            message = StringMessage(
                ContactStrings.cannot_call_yourself,
                formatArgId = ResString.app_name,
            ),
            confirmButton = DialogButtonProperties(
                buttonText = StringMessage(ResString.button_ok),
                buttonAction = { onIntent(ContactDetailsIntent.DismissDialog(state)) },
            ),
        )
    )
}

@Composable
private fun BlockOwnNumberError(
    onIntent: (ContactDetailsIntent) -> Unit,
    state: BlockNumberState,
) {
    // Same layout as the call-yourself error, with cannot_block_yourself formatted with the
    // app_name resource.
    AlertDialog(
        dialogProperties = AlertDialogProperties(
            message = StringMessage(
                ContactStrings.cannot_block_yourself,
                formatArgId = ResString.app_name,
            ),
            confirmButton = DialogButtonProperties(
                buttonText = StringMessage(ResString.button_ok),
                buttonAction = { onIntent(ContactDetailsIntent.DismissDialog(state)) },
            ),
        )
    )
}

@Composable
private fun BlockNumberConfirmation(
    onIntent: (ContactDetailsIntent) -> Unit,
    state: BlockNumberState,
) {
    // Confirm sends BlockConfirmed without the state, while Cancel sends DismissDialog with this
    // state.
    AlertDialog(
        dialogProperties = AlertDialogProperties(
            message = StringMessage(ContactStrings.confirm_block_contact),
            confirmButton = DialogButtonProperties(
                buttonText = StringMessage(ContactStrings.block),
                buttonAction = { onIntent(ContactDetailsIntent.BlockConfirmed) },
            ),
            dismissButton = DialogButtonProperties(
                buttonText = StringMessage(ResString.cancel),
                buttonAction = { onIntent(ContactDetailsIntent.DismissDialog(state)) },
            ),
        )
    )
}
