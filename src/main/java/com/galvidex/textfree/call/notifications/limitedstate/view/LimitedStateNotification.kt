/*
 * Binds an injectable LimitedStateNotificationView to the notification dependencies in its
 * constructor. With no class body, these private properties are only held, and its members are
 * those LimitedStateNotificationView supplies.
 */
package com.galvidex.textfree.call.notifications.limitedstate.view

import android.app.NotificationManager
import android.content.Context

import app.limitedstate.LimitedStateNotificationView

import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import com.galvidex.utilities.providers.IntentProvider

import javax.inject.Inject

class LimitedStateNotification @Inject constructor(
    private val notificationCompatBuilderProvider: NotificationCompatBuilderProvider,
    private val context: Context,
    private val intentProvider: IntentProvider,
    private val pendingIntentProvider: PendingIntentProvider,
    private val notificationManager: NotificationManager,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val notificationSoundProvider: NotificationSoundProvider,
) : LimitedStateNotificationView
