package com.galvidex.textfree.call.app.upgrade.usecases

import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.store.preferences.UpgradePreferences
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import com.galvidex.textfree.call.activities.base.wrappers.AndroidSystemVersionProvider
import com.galvidex.textfree.call.util.helpers.VersionProvider
import javax.inject.Inject
import logging.logd

/**
 * Calculates the upgrade type required for the update.
 */
class GetAppUpdateTypeUseCase @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
    private val versionProvider: VersionProvider,
    private val androidSystemVersionProvider: AndroidSystemVersionProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val upgradePreferences: UpgradePreferences,
) {

    /**
     * Represents the result of the forced update policy check.
     */
    enum class UpdateType {
        /**
         * Forces an update before the app can be used.
         */
        IMMEDIATE,
        /**
         * Offers an update that the user may skip.
         */
        FLEXIBLE,
        NO_UPDATE,
    }

    private data class AppVersion(
        val major: Int,
        val minor: Int,
        val patch: Int,
    )

    /**
     * Each lazy value is read once per instance, so later config changes are not seen by this
     * instance.
     */
    private val minSupportedOsVersion: String by lazy {
        getPolicyValue("minSupportedOsVersion")
    }
    private val minSupportedAppVersion: String by lazy {
        getPolicyValue("minSupportedAppVersion")
    }
    private val recommendedAppVersion: String by lazy {
        getPolicyValue("recommendedAppVersion")
    }
    private val skipAppVersion: String by lazy {
        getPolicyValue("skipAppVersion")
    }
    private val currentVersion: AppVersion by lazy {
        parseVersion(versionProvider.versionName)
    }

    /**
     * A missing key or a non-String value becomes "", which every check treats as "no policy".
     */
    private fun getPolicyValue(key: String): String = configurationRepository.getConfigValue(
        "forceUpgradePolicy",
        key,
    ) as? String ?: ""

    /**
     * Checks if the current OS version is supported by the app.
     * The method returns true if the minimum supported OS version is not set.
     * If parsing the minimum OS version throws a [NumberFormatException], returns true to ignore.
     * @return `true` if the OS version is supported, `false` otherwise.
     */
    private fun isOsSupported(): Boolean {
        return try {
            if (minSupportedOsVersion.isNotEmpty()) {
                // With minSupportedOsVersion "26" and sdkInt 24, this is false and the result is
                // IMMEDIATE.
                androidSystemVersionProvider.getSdkInt() >= minSupportedOsVersion.toInt()
            } else {
                true
            }
        } catch (e: NumberFormatException) {
            crashlyticsLogger.recordException(e)
            // A value such as "8.0" cannot be parsed and is treated as supported, so it never
            // blocks the user.
            return true
        }
    }

    /**
     * Determines if an update is required based on a [versionToCompare] string.
     * @param versionToCompare The version string to compare against the current app version.
     * @return `true` if the current version is older than [versionToCompare], `false` otherwise.
     */
    private fun isUpdateRequiredFor(versionToCompare: String): Boolean {
        val forcedVersion = parseVersion(versionToCompare)
        logd("ForceUpdate: Checking Current Version ($currentVersion) against $forcedVersion")

        // Compares major, then minor, then patch. 5.10.2 against 5.9.9 is not older, because minor
        // 10 > 9. An empty policy parses to 0.0.0 and never requires an update.
        return forcedVersion.major > currentVersion.major ||
                (forcedVersion.major == currentVersion.major && forcedVersion.minor > currentVersion.minor) ||
                (forcedVersion.major == currentVersion.major && forcedVersion.minor == currentVersion.minor && forcedVersion.patch > currentVersion.patch)
    }

    /**
     * Entries are comma separated, e.g. "5.1.0, 5.1.1". An empty value parses to 0.0.0 and matches
     * only a current version that also parses to 0.0.0.
     */
    private fun isSkippedVersion(): Boolean =
        skipAppVersion.split(",")
            .map { parseVersion(it.trim()) }
            .firstOrNull { version ->
                currentVersion.major == version.major &&
                        currentVersion.minor == version.minor &&
                        currentVersion.patch == version.patch
            } != null

    /**
     * Parses a version string into an [AppVersion] object.
     * Missing or non-numeric parts are treated as 0.
     * @param versionString The version string to parse (e.g., "1.2.3").
     * @return An [AppVersion] object representing the version.
     */
    private fun parseVersion(versionString: String): AppVersion {
        // "1.2" gives 1.2.0. "1.2.3-beta" gives patch 0 because "3-beta" is not numeric. Parts
        // after the third are ignored.
        val parts = versionString.split(".")
        val major = parts.getOrNull(0)?.toIntOrNull() ?: 0
        val minor = parts.getOrNull(1)?.toIntOrNull() ?: 0
        val patch = parts.getOrNull(2)?.toIntOrNull() ?: 0
        return AppVersion(major, minor, patch)
    }

    /**
     * Checks for a forced update based on the configured policy.
     * It performs the following checks in order:
     * 1. Device OS version against the minimum supported OS.
     * 2. App version against the minimum supported app version.
     * 3. App version against the skipped app versions.
     * 4. App version against the recommended version.
     *
     * @return An [UpdateType] representing the status.
     */
    fun getAppUpdateType(): UpdateType {
        logd("ForceUpdate: Current App/OS Version: $currentVersion/${androidSystemVersionProvider.getSdkInt()}")
        logd("ForceUpdate: Received Config: ${configurationRepository.getConfigValue("forceUpgradePolicy")}")
        // Order matters: the IMMEDIATE checks come first, so upgradeSkipped can only suppress
        // FLEXIBLE, never a forced update.
        return when {
            !isOsSupported() -> UpdateType.IMMEDIATE
            isUpdateRequiredFor(minSupportedAppVersion) -> UpdateType.IMMEDIATE
            isSkippedVersion() -> UpdateType.IMMEDIATE
            isUpdateRequiredFor(recommendedAppVersion) && !upgradePreferences.isFlexibleUpdateSkipped -> UpdateType.FLEXIBLE
            else -> UpdateType.NO_UPDATE
        }
    }
}
