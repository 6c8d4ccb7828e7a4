/*
 * Maps view intents from the number search screen to suspendable tasks. The base class handles
 * only PostPhoneNumberSuccessful, whose task subclasses must build, and returns null for every
 * other intent.
 */
package com.galvidex.textfree.call.registration.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.registration.viewmodel.NumberSearchViewModel
import com.galvidex.textfree.call.registration.viewmodel.ViewIntent
import com.galvidex.textfree.call.registration.viewmodel.ViewIntent.PostPhoneNumberSuccessful

abstract class NumberSearchActionFactory {

    open fun createAction(
        intent: ViewIntent,
        viewModel: NumberSearchViewModel,
    ): SuspendTask? {
        return when (intent) {
            is PostPhoneNumberSuccessful -> {
                createIntentAction(intent, viewModel)
            }
            else -> null
        }
    }

    /**
     * Subclasses build the task for a successful phone number post; in this class only
     * createAction calls it.
     */
    protected abstract fun createIntentAction(
        intent: PostPhoneNumberSuccessful,
        viewModel: NumberSearchViewModel,
    ): SuspendTask
}
