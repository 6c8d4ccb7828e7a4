/*
 * Decides how urgently the user must update, using the forceUpgradePolicy config group, the app's
 * version name and the device SDK level. getAppUpdateType applies its rules in priority order. An
 * unsupported OS, an app below the minimum, or an app on the skip list each give IMMEDIATE; an app
 * below the recommended version gives FLEXIBLE; anything else gives NO_UPDATE. Policy values and
 * the parsed current version are read lazily, once per instance, and then cached, so this instance
 * never sees later config changes.
 */
package com.galvidex.textfree.call.activities.base.usecases

import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import com.galvidex.textfree.call.activities.base.wrappers.AndroidSystemVersionProvider
import com.galvidex.textfree.call.util.helpers.VersionProvider
import logging.Logger2 as Logger
import toothpick.InjectConstructor

@InjectConstructor
class GetAppUpdateTypeUseCase(
    private val configurationRepository: ConfigurationRepository,
    private val versionProvider: VersionProvider,
    private val androidSystemVersionProvider: AndroidSystemVersionProvider,
    private val crashlyticsLogger: CrashlyticsLogger
) {
    // Data class to hold parsed version numbers for comparison
    private data class AppVersion(val major: Int, val minor: Int, val patch: Int)

    // Enum to define the update requirements
    enum class UpdateType {
        IMMEDIATE, // App is unsupported, version is too old, or version was skipped
        FLEXIBLE, // App is supported but not the recommended version
        NO_UPDATE // App is on or beyond the recommended version
    }

    private val minSupportedOsVersion: String by lazy { readPolicyValue("minSupportedOsVersion") }
    private val minSupportedAppVersion: String by lazy { readPolicyValue("minSupportedAppVersion") }
    private val recommendedAppVersion: String by lazy { readPolicyValue("recommendedAppVersion") }
    private val skipAppVersion: String by lazy { readPolicyValue("skipAppVersion") }
    private val currentAppVersion: AppVersion by lazy { parseVersion(versionProvider.versionName) }

    private fun getCurrentVersion(): AppVersion = currentAppVersion

    /**
     * An absent or non-String value becomes an empty string. Each caller then treats it as no
     * rule, because it parses to 0.0.0 or skips the OS check.
     */
    private fun readPolicyValue(key: String): String =
        (configurationRepository.getConfigValue("forceUpgradePolicy", key) as? String) ?: ""

    private fun getMinAppVersion(): String = minSupportedAppVersion

    private fun getMinOsVersion(): String = minSupportedOsVersion

    private fun getRecommendedAppVersion(): String = recommendedAppVersion

    private fun getSkipAppVersion(): String = skipAppVersion

    private fun isOsSupported(): Boolean {
        return try {
            val minOs = getMinOsVersion()
            // Example: a minOs of "30" on SDK 29 is unsupported. A non-numeric minOs makes toInt
            // throw, which the catch below handles.
            !(minOs.isNotEmpty() && androidSystemVersionProvider.getSdkInt() < minOs.toInt())
        } catch (e: NumberFormatException) {
            crashlyticsLogger.recordException(e)
            // On error, default to supported
            true
        }
    }

    /**
     * Compares major, then minor, then patch, and is true only when versionToCompare is strictly
     * higher. Example: current 5.2.0 against 5.10.0 counts as older because 10 > 2 numerically.
     */
    private fun isCurrentVersionOlderThan(versionToCompare: String): Boolean {
        val comparisonVersion = parseVersion(versionToCompare)
        Logger.e("ForceUpdate: Checking Current Version (${getCurrentVersion()}) against $comparisonVersion")
        return comparisonVersion.major > getCurrentVersion().major ||
                (comparisonVersion.major == getCurrentVersion().major && comparisonVersion.minor > getCurrentVersion().minor) ||
                (comparisonVersion.major == getCurrentVersion().major && comparisonVersion.minor == getCurrentVersion().minor && comparisonVersion.patch > getCurrentVersion().patch)
    }

    private fun isCurrentVersionSkipped(): Boolean {
        val currentVersion = getCurrentVersion()
        // The skip list is comma-separated, and each trimmed entry must match all three parts. So
        // "5.2" matches a current version of 5.2.0, since missing parts parse as 0.
        return getSkipAppVersion().split(",").any { skippedVersionString ->
            val skippedVersion = parseVersion(skippedVersionString.trim())
            skippedVersion.major == currentVersion.major &&
                    skippedVersion.minor == currentVersion.minor &&
                    skippedVersion.patch == currentVersion.patch
        }
    }

    private fun parseVersion(versionString: String): AppVersion {
        val parts = versionString.split(".")
        return AppVersion(
            major = parts.getOrNull(0)?.toIntOrNull() ?: 0,
            minor = parts.getOrNull(1)?.toIntOrNull() ?: 0,
            patch = parts.getOrNull(2)?.toIntOrNull() ?: 0
        )
    }

    fun getAppUpdateType(): UpdateType {
        Logger.e("ForceUpdate: Current App/OS Version: ${getCurrentVersion()}/${androidSystemVersionProvider.getSdkInt()}")
        Logger.e("ForceUpdate: Received Config: ${configurationRepository.getConfigValue("forceUpgradePolicy")}")

        // Order matters: the skip check runs before the recommended check. Example: with minimum
        // 4.0.0, recommended 6.0.0 and skip "5.2.0", current 5.2.0 gives IMMEDIATE rather than
        // FLEXIBLE.
        return when {
            !isOsSupported() -> UpdateType.IMMEDIATE
            isCurrentVersionOlderThan(getMinAppVersion()) -> UpdateType.IMMEDIATE
            isCurrentVersionSkipped() -> UpdateType.IMMEDIATE
            isCurrentVersionOlderThan(getRecommendedAppVersion()) -> UpdateType.FLEXIBLE
            else -> UpdateType.NO_UPDATE
        }
    }
}
