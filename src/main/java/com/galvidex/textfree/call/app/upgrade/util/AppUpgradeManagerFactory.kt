/*
 * Wraps the Play Core update factory in an injectable class that hands callers an in-app update
 * manager for a given context.
 */
package com.galvidex.textfree.call.app.upgrade.util

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import javax.inject.Inject

/**
 * Hands out the Play store's in-app update manager.
 */
class AppUpgradeManagerFactory @Inject constructor() {

    /**
     * Each call asks the factory again; no manager is kept here.
     */
    fun createUpgradeManager(context: Context): AppUpdateManager = AppUpdateManagerFactory.create(context)
}
