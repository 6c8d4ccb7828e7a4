package com.galvidex.common.braze.purchase

import com.braze.models.inappmessage.IInAppMessage

/**
 * Holds a purchase in app message: its [notDismiss] flag and its underlying [brazeMessage].
 */
data class BrazePurchaseInAppMessage(
    /**
     * Whether the message is dismiss-able or not.
     */
    val notDismiss: Boolean,

    /**
     * Original [IInAppMessage] from Braze SDK.
     */
    val brazeMessage: IInAppMessage
)
