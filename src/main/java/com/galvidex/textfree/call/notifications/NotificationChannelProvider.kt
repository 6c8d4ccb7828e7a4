/*
 * Builds NotificationChannel objects for four channel kinds, taking each id from
 * NotificationChannelIdProvider at call time so counter-suffixed ids reflect the latest stored
 * counter. Incoming-call, message and missed-call channels use high importance, while the
 * ongoing-call channel uses default importance. The channels are only constructed here and are not
 * registered with the system.
 */
package com.galvidex.textfree.call.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import javax.inject.Inject

class NotificationChannelProvider @Inject constructor(
    private val channelIdProvider: NotificationChannelIdProvider
) {

    fun createIncomingCallChannel(name: String): NotificationChannel {
        return NotificationChannel(
            channelIdProvider.incomingCallChannelId,
            name,
            NotificationManager.IMPORTANCE_HIGH
        )
    }

    fun createMessageChannel(name: String): NotificationChannel {
        return NotificationChannel(
            channelIdProvider.messageChannelId,
            name,
            NotificationManager.IMPORTANCE_HIGH
        )
    }

    fun createMissedCallChannel(name: String): NotificationChannel {
        return NotificationChannel(
            channelIdProvider.missedCallChannelId,
            name,
            NotificationManager.IMPORTANCE_HIGH
        )
    }

    /**
     * Uses a fixed id, so repeated calls always describe the same channel.
     */
    fun createOngoingCallChannel(name: String): NotificationChannel {
        return NotificationChannel(
            channelIdProvider.ongoingCallsChannelId,
            name,
            NotificationManager.IMPORTANCE_DEFAULT
        )
    }

}
