/*
 * Reads the system notification policy afresh on each request and copies only its priority
 * categories and priority call senders into a snapshot.
 */
package com.galvidex.textfree.call.notifications.incomingcall.util

import android.app.NotificationManager
import javax.inject.Inject

class NotificationPolicyProvider @Inject constructor(private val notificationManager: NotificationManager) {

    fun getPolicySnapshot() : NotificationPolicySnapshot {
        val notificationPolicy = notificationManager.notificationPolicy
        return NotificationPolicySnapshot(notificationPolicy.priorityCategories, notificationPolicy.priorityCallSenders)
    }
}
