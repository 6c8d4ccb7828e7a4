/*
 * Turns each BSMConversationIntent into a runnable SuspendTask bound to the given view model. A
 * call intent yields a CallContactAction with the calling validator, and a message intent yields a
 * MessageContactAction with the messaging validator. Both actions carry the intent's address and
 * the shared PhoneNumberHelper.
 */
package com.galvidex.textfree.call.bsms.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.bsms.viewmodel.BSMConversationViewModel
import com.galvidex.textfree.call.bsms.viewmodel.actions.CallContactAction
import com.galvidex.textfree.call.bsms.viewmodel.actions.MessageContactAction
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import toothpick.InjectConstructor
import vn.BSMConversationIntent

/**
 * Dependencies are injected once and handed to every action, but each createAction call still
 * builds a fresh action instance.
 */
@InjectConstructor
class BSMConversationActionFactory(
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val phoneNumberHelper: PhoneNumberHelper
) {
    /**
     * Creates the appropriate action for the given intent
     */
    fun createAction(intent: BSMConversationIntent, viewModel: BSMConversationViewModel): SuspendTask {
        // The when is used as an expression with no else branch, so it must cover every intent
        // type, and a new intent type needs a branch here.
        return when (intent) {
            is BSMConversationIntent.CallContact -> CallContactAction(
                address = intent.address,
                viewModel = viewModel,
                getValidatedContactForCalling = getValidatedContactForCalling,
                phoneNumberHelper = phoneNumberHelper
            )

            is BSMConversationIntent.MessageContact -> MessageContactAction(
                address = intent.address,
                viewModel = viewModel,
                contactValidator = getValidatedContactForMessaging,
                phoneNumberHelper = phoneNumberHelper
            )
        }
    }
}
