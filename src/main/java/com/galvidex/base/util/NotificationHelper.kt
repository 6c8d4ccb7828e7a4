/*
 * Injectable holder for a NotificationManager, looked up from the injected context the first time
 * it is used, and a Crashlytics logger.
 */
package com.galvidex.base.util

import android.app.NotificationManager
import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Helper for the [NotificationManager].
 */
@Singleton
class NotificationHelper @Inject constructor(
    val context: Context,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    private val notificationManager: NotificationManager by lazy { context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

}
