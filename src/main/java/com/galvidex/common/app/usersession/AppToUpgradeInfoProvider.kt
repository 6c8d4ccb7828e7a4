package com.galvidex.common.app.usersession

import javax.inject.Inject

/**
 * Provides upgrade information for cross-app login or redirection.
 *
 * By default no upgrade is required and no upgrade details are available;
 * apps can override these values.
 */
open class AppToUpgradeInfoProvider @Inject constructor() {

    /**
     * Returns whether the given app should be upgraded to.
     */
    open fun isUpgradeRequired(app: String): Boolean = false

    /**
     * Returns the upgrade information for the given app, empty when none is available.
     */
    open fun getUpgradeInfo(app: String): String = ""

    /**
     * Returns the timestamp passed to [com.galvidex.common.util.PingerAppLauncher] when launching the app,
     * or `-1` if unavailable.
     */
    open fun getUpgradeTimestamp(app: String): Long = -1L

    /**
     * This empty companion lets extension functions be declared on
     * AppToUpgradeInfoProvider.Companion. With the defaults above, handleTempLogin does nothing.
     */
    companion object
}
