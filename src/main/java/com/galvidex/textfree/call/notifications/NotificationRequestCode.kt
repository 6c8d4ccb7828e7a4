/*
 * Fixed request codes, one per notification action, so their pending intents stay distinct.
 */
package com.galvidex.textfree.call.notifications

enum class NotificationRequestCode(val requestCode: Int) {
    NOTIFICATION_END_CALL(100),
    NOTIFICATION_ANSWER_CALL(101),
    ACCOUNT_HOLD_NOTIFICATION(102),
    LIMITED_STATE_NOTIFICATION(103)
}
