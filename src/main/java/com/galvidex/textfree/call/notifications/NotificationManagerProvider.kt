/*
 * Supplies the CallNotificationListener through the Provider interface by opening the
 * application's Toothpick scope and fetching the PingerNotificationManager instance there on every
 * get() call.
 */
package com.galvidex.textfree.call.notifications

import android.app.Application
import javax.inject.Inject
import javax.inject.Provider
import toothpick.Toothpick

class NotificationManagerProvider @Inject constructor(
    private val application: Application
) : Provider<CallNotificationListener> {

    override fun get(): CallNotificationListener {
        return Toothpick.openScope(application).getInstance(PingerNotificationManager::class.java)
    }

}
