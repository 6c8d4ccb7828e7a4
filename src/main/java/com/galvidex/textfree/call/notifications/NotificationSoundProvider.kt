/*
 * Chooses the sound and audio attributes for notifications. getNotificationSound maps the channel
 * type to a system ringtone category. It picks the configured tone from the flavor profile, or the
 * device's current default when none is set. RingtoneHelper then resolves that string, and the
 * generic default URI for the category is the last fallback.
 */
package com.galvidex.textfree.call.notifications

import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.util.helpers.RingtoneHelper
import javax.inject.Inject

class NotificationSoundProvider @Inject constructor(
    private val context: Context,
    private val flavorProfile: FlavorProfile,
    private val ringtoneHelper: RingtoneHelper,
    private val notificationManager: NotificationManager,
    private val channelIdProvider: NotificationChannelIdProvider,
) {

    /**
     * Marks the sound as a notification sonification rather than media or a call stream.
     */
    fun getAudioAttributes(): AudioAttributes {
        return AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
    }

    fun getNotificationSound(notificationType: NotificationChannelType): Uri {
        // Both when blocks have no else branch. Adding a NotificationChannelType requires a new
        // branch in each block.
        val ringtoneType = when (notificationType) {
            NotificationChannelType.Message, NotificationChannelType.MissedCalls, NotificationChannelType.Default -> RingtoneManager.TYPE_NOTIFICATION
            NotificationChannelType.IncomingCall -> RingtoneManager.TYPE_RINGTONE
        }

        // Incoming calls use the profile's ringtone and every other type uses textTone. For
        // example, a null ringtone falls back to the string form of the device's actual default
        // ringtone URI.
        val configuredRingtone = when (notificationType) {
            NotificationChannelType.Message, NotificationChannelType.MissedCalls, NotificationChannelType.Default -> flavorProfile.textTone
            NotificationChannelType.IncomingCall -> flavorProfile.ringtone
        } ?: RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType).toString()

        // A sound that cannot be resolved falls back to the device default for the type.
        return ringtoneHelper.resolveSoundUri(configuredRingtone, ringtoneType)
            ?: RingtoneManager.getDefaultUri(ringtoneType)
    }
}
