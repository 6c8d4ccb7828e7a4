/*
 * Records a user's chosen ringtone or text tone on the profile and tells the rest of the app about
 * the change. The work runs on the IO dispatcher. The chosen URI is first turned into a tone
 * string. That string is compared with the value the profile already holds. Only a real change to
 * a supported type goes on to clear notifications, log analytics, refresh the user, optionally
 * post the selection, and call the overridable hook.
 */
package com.galvidex.common.settings.usecases

import app.analytics2.TrackingRegistry
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.textfree.call.notifications.NotificationPresentersUtils
import com.galvidex.textfree.call.util.helpers.RingtoneHelper
import javax.inject.Inject
import kotlinx.coroutines.withContext
import requests.ToneSelectionPoster

open class SetToneUseCase @Inject constructor(
    private val ringtoneHelper: RingtoneHelper,
    private val profile: UserProfile,
    private val userRepository: FlavorUserRepository,
    private val analytics: AnalyticsLogger2,
    private val pingerLogger: PingerLogger,
    private val context: Context,
    private val notificationPresentersUtils: NotificationPresentersUtils,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * The `post` flag defaults to true; passing false skips building and sending the
     * ToneSelectionPoster.
     */
    data class Param(
        val uri: Uri?,
        val type: RingtoneSelection.ToneType,
        val post: Boolean = true
    )

    open suspend operator fun invoke(param: Param) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Any type other than RINGTONE maps to TYPE_NOTIFICATION, including types that the
            // else branch below rejects.
            val defaultToneId =
                if (param.type == RingtoneSelection.ToneType.RINGTONE) RingtoneManager.TYPE_RINGTONE else RingtoneManager.TYPE_NOTIFICATION
            val defaultUri = ringtoneHelper.savedToneUri(defaultToneId)
            // A null URI is stored as "silent_tone", and a URI equal to the saved default for this
            // type becomes "default_tone". Any other URI is kept as its string form. For example,
            // picking the saved notification URI with TEXTTONE yields "default_tone".
            val tone: String = when (param.uri) {
                null -> "silent_tone"
                defaultUri -> "default_tone"
                else -> param.uri.toString()
            }
            val ringtoneSelection = RingtoneSelection(tone, defaultToneId, ringtoneHelper)
            pingerLogger.logInfo("Selected tone type: ${param.type} tone: ${ringtoneSelection.title}")
            when (param.type) {
                RingtoneSelection.ToneType.RINGTONE -> {
                    // If the ringtone is unchanged, the call returns here, so no dismissal,
                    // analytics, fetch, post or hook happens.
                    if (tone == profile.ringtone) return@withContext
                    profile.ringtone = tone
                    notificationPresentersUtils.dismissIncomingCallNotification()
                    analytics.logEvent(
                        AnalyticsLogger2.AnalyticType.MARKETING,
                        TrackingRegistry.eventNames.CHANGED_RINGTONE
                    )
                }

                RingtoneSelection.ToneType.TEXTTONE -> {
                    // As with ringtones, an unchanged text tone ends the call before any side
                    // effect.
                    if (tone == profile.textTone) return@withContext
                    profile.textTone = tone
                    notificationPresentersUtils.clearAllNotifications()
                    analytics.logEvent(
                        AnalyticsLogger2.AnalyticType.MARKETING,
                        TrackingRegistry.eventNames.CHANGED_TEXT_TONE
                    )
                }

                else -> {
                    // Unsupported types return before the fetch, post and hook, although the
                    // selection was already built and logged above.
                    pingerLogger.logWarning("Unsupported Tone Type: ${param.type}")
                    return@withContext
                }
            }
            // The user is fetched only after the profile field has changed.
            userRepository.fetch()
            if (param.post == true) {
                ToneSelectionPoster(ringtoneSelection).send()
            }
            // The hook is still inside withContext, so it runs on the IO dispatcher.
            onToneSelected(param.type, tone, ringtoneSelection)
        }
    }

    /**
     * The base class does nothing here; subclasses get the type, the stored tone string and the
     * built selection.
     */
    protected open fun onToneSelected(
        type: RingtoneSelection.ToneType,
        tone: String,
        ringtoneSelection: RingtoneSelection
    ) {
    }
}
