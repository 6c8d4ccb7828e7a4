package com.galvidex.textfree.call.notifications.incomingcall.presentation

/**
 * The presenter forwards dismiss, decline and answer to this view unchanged.
 */
interface IncomingCallNotificationView {
    fun dismiss()
    fun decline()
    fun answer()
    fun showIncomingCall(item: IncomingCallNotificationItem)
}
