/*
 * Wraps access to the Appboy instance, its default logger settings, and the conversion of JSON
 * into a modal in-app message.
 */
package com.galvidex.textfree.call.logging

import android.content.Context
import com.appboy.Appboy
import com.appboy.models.InAppMessageModal
import logger.AppboyLoggerSettings
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppboyWrapper @Inject constructor(private val context: Context) {

    /**
     * Looks up the instance through the application context on each call, never through the
     * injected context itself.
     */
    fun getAppboy(): Appboy = Appboy.getInstance(context.applicationContext)

    fun createDefaultSettings(): AppboyLoggerSettings {
        return AppboyLoggerSettings()
    }

    fun parseInAppModal(json: JSONObject?): InAppMessageModal? {
        return json?.let {
            // The non-null cast throws if deserialisation yields null or a non-modal message type.
            getAppboy().deserializeInAppMessageString(it.toString()) as InAppMessageModal
        }
    }
}
