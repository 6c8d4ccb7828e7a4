package com.galvidex.textfree.call.bsms.viewmodel.factories

import app.uievent.LinkClickEvent
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.bsms.viewmodel.BSMConversationViewModel
import com.galvidex.textfree.call.bsms.viewmodel.actions.BSMConversationCallPhoneNumberAction
import com.galvidex.textfree.call.bsms.viewmodel.actions.TextFreeBSMConversationMessagePhoneNumberAction
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import javax.inject.Inject
import bsms.BSMConversationActionFactory

/**
 * Class to init specific implementation of our [SuspendTask]s.
 */
internal class TextFreeBSMConversationActionFactory @Inject constructor(
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val phoneNumberHelper: PhoneNumberHelper,
) : BSMConversationActionFactory {

    /**
     * Create [SuspendTask] from [viewModel] based on [intent] type.
     */
    @Suppress("CyclomaticComplexMethod")
    override fun createAction(intent: LinkClickEvent, viewModel: BSMConversationViewModel): SuspendTask =
        when (intent) {
            is LinkClickEvent.Call -> BSMConversationCallPhoneNumberAction(
                lastClickedUrl = intent.lastClickedUrl,
                viewModel = viewModel,
                getValidatedContactForCalling = getValidatedContactForCalling,
                phoneNumberHelper = phoneNumberHelper
            )

            is LinkClickEvent.SendMessage -> TextFreeBSMConversationMessagePhoneNumberAction(
                lastClickedUrl = intent.lastClickedUrl,
                viewModel = viewModel,
                getValidatedContactForMessaging = getValidatedContactForMessaging,
                phoneNumberHelper = phoneNumberHelper
            )
        }
}
