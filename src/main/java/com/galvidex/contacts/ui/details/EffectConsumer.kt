package com.galvidex.contacts.ui.details

import android.content.Context
import androidx.compose.material.SnackbarHostState
import app.contacts4.ContactStrings
import com.galvidex.base.util.ConsumableValue
import com.galvidex.contacts.presentation.details.ContactDetailsEvent
import com.galvidex.contacts.presentation.details.NabContactDetailsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EffectConsumer(
    private val scope: CoroutineScope,
    private val context: Context,
    private val onClose: () -> Unit,
    private val onOpenSubscription: () -> Unit,
    private val snackBarHostState: SnackbarHostState,
    private val viewModel: NabContactDetailsViewModel,
) : (event: ConsumableValue<ContactDetailsEvent>, value: ContactDetailsEvent) -> Unit {

    // Each consumed event is handled in its own coroutine on the given scope.
    override operator fun invoke(event: ConsumableValue<ContactDetailsEvent>, value: ContactDetailsEvent) {
        // showSnackbar suspends until the snackbar is dismissed, so launching keeps invoke
        // non-suspending and lets later events be handled meanwhile.
        scope.launch {
            // Event types not listed in this chain are ignored.
            if (value is ContactDetailsEvent.ShowContactDetailsRequest) {
                invokeShowContactDetailsToast(context)
            } else if (value is ContactDetailsEvent.CloseRequested) {
                onClose()
            } else if (value is ContactDetailsEvent.SubscriptionRequested) {
                onOpenSubscription()
            }
            else if (value is ContactDetailsEvent.ErrorShown) {
                // Receives the event itself and the view model along with the host state.
                invokeShowBlockSuccessfulSnackBar(
                    snackBarHostState = snackBarHostState,
                    context = context,
                    event = value,
                    viewModel = viewModel,
                )
            } else if (value is ContactDetailsEvent.UnblockSucceeded) {
                // value.name fills the placeholder in the unblock success string.
                val message = context.getString(ContactStrings.unblock_success, value.name)
                snackBarHostState.showSnackbar(message)
            }
        }
    }
}
