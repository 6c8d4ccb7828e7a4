/*
 * Builds the developer debug lines shown in settings: version, locale, build flavor, version code,
 * push state and server name, each as a formatted string resource. Non-developers get an empty
 * list, so for them none of the providers, preferences or network config are read. The server line
 * comes from a private lookup that pairs the configured build type with an environment label.
 */
package com.galvidex.common.settings.usecases

import android.content.Context
import android.text.TextUtils

import app.resources.AppConfig
import app.resources.StringIds

import com.galvidex.common.config.PingerNetworkConfig
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.textfree.call.util.device.DeviceUtils
import com.galvidex.textfree.call.util.helpers.VersionProvider

import java.util.Locale

import javax.inject.Inject

class GetSettingsDebugInfo @Inject constructor(
    private val versionProvider: VersionProvider,
    private val deviceUtils: DeviceUtils,
    private val buildManager: BuildManager,
    private val applicationPreferences: ApplicationPreferences,
    private val context: Context,
    private val networkConfig: PingerNetworkConfig,
) {

    suspend fun getDebugInfo(isDeveloper: Boolean): List<String> =
        if (isDeveloper) {
            // This list order is the display order. The push line shows the enabled or disabled
            // string depending on the isGcmActive preference.
            listOf(
                context.getString(
                    StringIds.app_version_number,
                    versionProvider.versionName,
                    versionProvider.buildTag,
                ),
                context.getString(
                    StringIds.app_lang_country,
                    Locale.getDefault().language,
                    deviceUtils.getCountryCode(),
                ),
                context.getString(
                    StringIds.sku_version,
                    buildManager.getFlavor().toString().lowercase(),
                ),
                context.getString(
                    StringIds.app_version_code,
                    versionProvider.versionCode
                ),
                context.getString(
                    StringIds.fcm_state,
                    if (applicationPreferences.isGcmActive) context.getString(StringIds.enabled) else context.getString(
                        StringIds.disabled
                    )
                ),
                context.getString(StringIds.server_type_name, resolveServerTypeName()),
            )
        } else {
            emptyList()
        }

    // Maps the configured server to its display name, falling back to the raw value
    private fun resolveServerTypeName(): String {
        val serverType = networkConfig.getBuildType()
        val environmentNames = AppConfig.environmentNames
        val apiHosts = AppConfig.apiHosts
        // The lookup reads apiHosts and environmentNames as parallel arrays by index. For example,
        // if the build type equals apiHosts[2], then environmentNames[2] is returned. The first
        // match wins, and TextUtils.equals also counts two nulls as equal.
        for (i in apiHosts.indices) {
            if (TextUtils.equals(serverType, apiHosts[i])) {
                return environmentNames[i]
            }
        }
        return serverType
    }
}
