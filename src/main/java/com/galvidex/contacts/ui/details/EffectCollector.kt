/*
 * Collects consumable contact-details events from a flow and passes each event's consume method a
 * new EffectConsumer. That consumer gets the same scope, context, callbacks, snackbar state and
 * view model held here. emit only forwards to emitEvent, so flow collection and direct calls take
 * one path.
 */
package com.galvidex.contacts.ui.details

import android.content.Context
import androidx.compose.material.SnackbarHostState
import com.galvidex.base.util.ConsumableValue
import com.galvidex.contacts.presentation.details.ContactDetailsEvent
import com.galvidex.contacts.presentation.details.NabContactDetailsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class EffectCollector(
    private val scope: CoroutineScope,
    private val context: Context,
    private val onClose: () -> Unit,
    private val onOpenSubscription: () -> Unit,
    private val snackBarHostState: SnackbarHostState,
    private val viewModel: NabContactDetailsViewModel,
) : FlowCollector<ConsumableValue<ContactDetailsEvent>> {

    /**
     * Delegating keeps collected and directly sent events handled identically.
     */
    override suspend fun emit(value: ConsumableValue<ContactDetailsEvent>) =
        emitEvent(value)

    /**
     * A fresh consumer per event means no consumer state carries from one event to the next.
     */
    suspend fun emitEvent(event: ConsumableValue<ContactDetailsEvent>) {
        event.consume(
            EffectConsumer(
                scope = scope,
                context = context,
                onClose = onClose,
                onOpenSubscription = onOpenSubscription,
                snackBarHostState = snackBarHostState,
                viewModel = viewModel,
            )
        )
    }
}
