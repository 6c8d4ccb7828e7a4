/*
 * Passes every constructor argument straight to SendMessageAction2 and changes nothing in how
 * messages are chosen or sent. Its only addition is the event name that the base class logs, for
 * CLIENT and TECHNICAL, when a sent message carries more than one media path.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import com.galvidex.utilities.phonenumber.ShortCodeUtils

internal class SendMultiPhotosAction(
    type: MessageSenderFactory.SenderType,
    messageText: String?,
    audioRecordPath: String?,
    viewModel: ContentCreationViewModel,
    analytics: AnalyticsLogger2,
    shortCodeUtils: ShortCodeUtils,
    flavorProfile: FlavorProfile,
    phoneNumberUtils: PhoneNumberUtils,
) : SendMessageAction2(
    type,
    messageText,
    audioRecordPath,
    viewModel,
    analytics,
    shortCodeUtils,
    flavorProfile,
    phoneNumberUtils
) {
    /**
     * A getter returning a constant, so the same name is logged on every send.
     */
    override val eventName: String
        get() = "Client_TFA_Conversation_sendMultiPhotos"
}
