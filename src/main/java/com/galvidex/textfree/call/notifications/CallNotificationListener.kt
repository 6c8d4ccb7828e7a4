/*
 * Callbacks for showing, refreshing, clearing and stopping the notification that belongs to a
 * call.
 */
package com.galvidex.textfree.call.notifications

import com.galvidex.voice.PTAPICallBase

interface CallNotificationListener {

    fun showNotification(call: PTAPICallBase, callNotificationVM: String)

    fun updateNotification(call: PTAPICallBase)

    fun clearNotification()

    fun stopNotifications()
}
