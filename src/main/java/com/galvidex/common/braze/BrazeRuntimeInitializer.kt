package com.galvidex.common.braze

import android.content.Context
import app.resources.BoolRes
import app.resources.ColorRes
import app.resources.Dimens
import app.resources.Drawables
import app.resources.StringIds
import com.braze.Braze
import com.braze.configuration.BrazeConfig
import com.galvidex.common.config.NetworkPreferences
import javax.inject.Inject

/**
 * Configures Braze at runtime with values taken from resources.
 */
class BrazeRuntimeInitializer @Inject constructor(
    private val context: Context,
    private val networkPreferences: NetworkPreferences
) {

    companion object {
        private const val DEFAULT_API_HOST = "api.backend.example"
    }

    // Need to use the specific hostname of the backend the user is using to determine the appropriate braze key
    private fun getApiHost(): String {
        // A null hostname falls back to the default host, so an unset preference picks the
        // production key.
        return networkPreferences.hostname ?: DEFAULT_API_HOST
    }

    /**
     *  Picks the Braze API key based on the backend host in use.
     *  In addition, set configuration values for Braze notifications in order to access them through the resources accessor instead of writing them in the manifest directly.
     */
    fun configure() {
        // The production key is used only for the default host; any other host uses the dev key.
        val brazeKeyId = if (DEFAULT_API_HOST == getApiHost()) {
            StringIds.braze_api_key
        } else {
            StringIds.braze_api_key_dev
        }

        // FCM registration is off while the sender id is still supplied; a trigger interval of 0
        // removes the minimum gap between triggered actions.
        val brazeConfig = BrazeConfig.Builder()
            .setApiKey(context.getString(brazeKeyId))
            .setFirebaseCloudMessagingSenderIdKey(context.getString(StringIds.fcm_sender_id))
            .setIsFirebaseCloudMessagingRegistrationEnabled(false)
            .setAdmMessagingRegistrationEnabled(true)
            .setIsTouchModeRequiredForHtmlInAppMessages(false)
            .setHandlePushDeepLinksAutomatically(false)
            .setSmallNotificationIcon(context.resources.getResourceEntryName(Drawables.notification_logo))
            .setDefaultNotificationAccentColor(
                context.resources.getColor(
                    ColorRes.color_primary,
                    context.theme
                )
            )
            .setTriggerActionMinimumTimeIntervalSeconds(0)

        // The session timeout is set only when the boolean resource enables it; otherwise Braze
        // keeps its own default.
        if (context.resources.getBoolean(BoolRes.use_braze_session_timeout)) {
            brazeConfig.setSessionTimeout(
                context.resources.getInteger(Dimens.braze_session_timeout)
            )
        }

        // Runtime configuration applies only to a Braze instance created after it, so this must
        // run before the first Braze.getInstance call.
        Braze.configure(
            context, brazeConfig.build()
        )
    }
}
