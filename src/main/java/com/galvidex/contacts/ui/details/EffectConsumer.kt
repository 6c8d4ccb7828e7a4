/*
 * Turns each consumed contact-details event into a UI effect: a toast, a close or subscription
 * callback, or a snackbar. invoke launches a coroutine on the supplied scope and tests the event
 * in order against three navigation objects, then the ErrorShown and ToastMessage types. An
 * ErrorShown snackbar offers undo, which sends UndoBlock back to the view model. An event matching
 * no branch does nothing.
 */
package com.galvidex.contacts.ui.details

import android.content.Context
import android.widget.Toast
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import app.contacts4.ContactStrings
import com.galvidex.base.util.ConsumableValue
import com.galvidex.contacts.presentation.details.ContactDetailsEvent
import com.galvidex.contacts.presentation.details.ContactDetailsIntent
import com.galvidex.contacts.presentation.details.NabContactDetailsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.ext.resolveString

/**
 * It is typed as a two-argument function so it can be handed to consume; only the second argument,
 * the unwrapped event, is read.
 */
class EffectConsumer(
    private val scope: CoroutineScope,
    private val context: Context,
    private val onClose: () -> Unit,
    private val onOpenSubscription: () -> Unit,
    private val snackBarHostState: SnackbarHostState,
    private val viewModel: NabContactDetailsViewModel,
) : (ConsumableValue<ContactDetailsEvent>, ContactDetailsEvent) -> Unit {

    // Each consumed event is handled in its own coroutine on the given scope.
    override operator fun invoke(event: ConsumableValue<ContactDetailsEvent>, value: ContactDetailsEvent) {
        // Launching lets invoke, which cannot suspend, return at once while showSnackbar suspends
        // until the snackbar ends.
        scope.launch {
            if (value == ContactDetailsEvent.NavigationEvent.OpenEdit) {
                invokeShowContactDetailsToast(context)
            } else if (value == ContactDetailsEvent.NavigationEvent.CloseScreen) {
                onClose()
            } else if (value == ContactDetailsEvent.NavigationEvent.OpenSubscription) {
                onOpenSubscription()
            }
            else if (value is ContactDetailsEvent.ErrorShown) {
                // ErrorShown carries the contact name placed into the block confirmation text.
                invokeShowBlockSuccessfulSnackBar(
                    snackBarHostState = snackBarHostState,
                    context = context,
                    event = value,
                    viewModel = viewModel,
                )
            } else if (value is ContactDetailsEvent.ToastMessage) {
                // The message (e.g. the unblock success text with the name) is resolved against
                // the context when shown.
                snackBarHostState.showSnackbar(context.resolveString(value.message))
            }
        }
    }
}

private fun invokeShowContactDetailsToast(context: Context) {
    Toast.makeText(context, ContactStrings.contact_details, Toast.LENGTH_LONG).show()
}

// Shows the block confirmation and sends an undo intent when its action is tapped.
private suspend fun invokeShowBlockSuccessfulSnackBar(
    snackBarHostState: SnackbarHostState,
    context: Context,
    event: ContactDetailsEvent.ErrorShown,
    viewModel: NabContactDetailsViewModel,
) {
    // This call suspends until the user taps undo or the snackbar is dismissed.
    val result = snackBarHostState.showSnackbar(
        message = context.getString(ContactStrings.block_success, event.name),
        actionLabel = context.getString(ContactStrings.undo)
    )
    // Any other result, such as Dismissed, leaves the block in place.
    if (result == SnackbarResult.ActionPerformed) {
        viewModel.onIntent(ContactDetailsIntent.UndoBlock)
    }
}
