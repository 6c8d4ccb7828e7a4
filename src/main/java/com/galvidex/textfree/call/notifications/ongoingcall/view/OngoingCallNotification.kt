/*
 * Shows, refreshes and removes the single ongoing-call notification. showCallNotification turns
 * the item's call info and state into a call-screen PendingIntent. postNotification then has
 * buildNotification fill a custom RemoteViews layout through createRemoteViews and posts the
 * result under one fixed notification id. cancelNotification removes that same id.
 * createSilentChannel registers a sound-free ongoing-calls channel on Oreo and above, and the
 * builder names its channel by a fixed id string.
 */
package com.galvidex.textfree.call.notifications.ongoingcall.view

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.galvidex.base.util.SdkChecker
import com.galvidex.textfree.R
import com.galvidex.textfree.call.notifications.NotificationChannelProvider
import app.notification.NotificationType as NotificationId
import com.galvidex.textfree.call.notifications.ongoingcall.presentation.CallNotificationItem
import com.galvidex.textfree.call.notifications.ongoingcall.presentation.OngoingCallNotificationView
import com.galvidex.textfree.call.util.helpers.VersionProvider
import com.galvidex.textfree.call.util.navigation.CallScreenIntentProvider
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import com.galvidex.textfree.call.util.providers.RemoteViewsProvider
import com.galvidex.textfree.call.volley.VolleyManager
import com.galvidex.utilities.time.SystemTimeProvider

import javax.inject.Inject

class OngoingCallNotification @Inject constructor(
    private val context: Context,
    private val callScreenIntentProvider: CallScreenIntentProvider,
    private val pendingIntentProvider: PendingIntentProvider,
    private val notificationCompatBuilderProvider: NotificationCompatBuilderProvider,
    private val remoteViewsProvider: RemoteViewsProvider,
    private val versionProvider: VersionProvider,
    private val volleyManager: VolleyManager,
    private val sdkChecker: SdkChecker,
    private val systemTimeProvider: SystemTimeProvider,
    private val notificationChannelProvider: NotificationChannelProvider
) : OngoingCallNotificationView {
	
	private fun buildNotification(item: CallNotificationItem, intent: PendingIntent): NotificationCompat.Builder {
		val remoteViews = createRemoteViews(item.sender, item.message, item.timeStamp, item.imageUri)
		return notificationCompatBuilderProvider.createBuilder(context, "com.galvidex.textfree.call.notifications.PingerNotificationManager.ONGOING_CALLS_NOTIFICATION_CHANNEL")
			.v("call")
			.b0(R.drawable.notification_logo)
			.T(true)
			.U(true)
			.n0(systemTimeProvider.currentTimeMillis())
			.m0(0)
			.C(intent)
			.A(remoteViews)
	}
	
	/**
	 * Inflates the custom layout from the app's package and sets the three text views. The image
	 * view is set only when a cached bitmap can be used.
	 */
	private fun createRemoteViews(sender: String, message: CharSequence, timeStamp: String, imageUri: String?): RemoteViews {
		val remoteViews = remoteViewsProvider.createRemoteViews(versionProvider.packageName, R.layout.ongoing_call_notification)
		remoteViews.setTextViewText(R.id.sender, sender)
		remoteViews.setTextViewText(R.id.message, message)
		remoteViews.setTextViewText(R.id.time_stamp, timeStamp)
		// A null or empty URI skips the image, so the layout's default image stays in place.
		if (imageUri?.isNotEmpty() == true) {
			// Reads the bitmap from the cache by URI and does not fetch it over the network.
			val bitmap: Bitmap = volleyManager.lruImageCache.getBitmap(imageUri)
			remoteViews.setImageViewBitmap(R.id.image, bitmap)
		}
		return remoteViews
	}
	
	private fun postNotification(item: CallNotificationItem, intent: PendingIntent) {
		val builder = buildNotification(item, intent)
		val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Every post uses the same id, so each call to showCallNotification replaces the previous
		// notification instead of stacking a new one.
		notificationManager.notify(NotificationId.ONGOING_CALL_NOTIFICATION.id, builder.g())
	}
	
	override fun cancelNotification() {
		val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Uses the same id as postNotification, so it removes whatever notification was last
		// posted.
		notificationManager.cancel(NotificationId.ONGOING_CALL_NOTIFICATION.id)
	}
	
	override fun createSilentChannel(name: String) {
		// Notification channels only exist on newer platform versions
		if (sdkChecker.isOreoOrAbove()) {
			val notificationChannel = notificationChannelProvider.createOngoingCallsChannel(name)
			// Clearing both the sound and its audio attributes makes the channel silent.
			notificationChannel.setSound(null, null)
			// If the service lookup returns null, no channel is created. Re-creating a channel
			// that already exists does not change its sound setting.
			context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(notificationChannel)
		}
	}
	
	override fun showCallNotification(notificationItem: CallNotificationItem) {
		val openCallScreenIntent = callScreenIntentProvider.getCallScreenIntent(notificationItem.callInfo, notificationItem.callState)
		// With a fixed request code and FLAG_UPDATE_CURRENT, an existing matching PendingIntent
		// gets the new extras, so a tap opens the latest call state.
		val dialIntent = pendingIntentProvider.createPendingIntent(context, 1022, openCallScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT)
		postNotification(notificationItem, dialIntent)
	}
}
