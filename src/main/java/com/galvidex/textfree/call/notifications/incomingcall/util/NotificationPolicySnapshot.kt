package com.galvidex.textfree.call.notifications.incomingcall.util

/**
 * The call-related fields of the Do Not Disturb policy, read at one moment: the enabled priority
 * categories and who may call in priority mode (both as in NotificationManager.Policy).
 */
data class NotificationPolicySnapshot(
    val priorityCategories: Int,
    val priorityCallSenders: Int
)
