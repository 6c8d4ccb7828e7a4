package com.galvidex.textfree.call.app.upgrade

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.store.preferences.UpgradePreferences
import com.galvidex.textfree.call.app.upgrade.usecases.GetAppUpdateTypeUseCase.UpdateType
import com.galvidex.textfree.call.app.upgrade.util.AppUpgradeManagerFactory
import com.galvidex.textfree.call.notifications.recommendedupdate.RecommendedUpdateNotification
import logging.Logger2
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Responsible for checking for updates.
 * If there is an update available, we also have a listener to know when it has been downloaded onto the device
 *
 * Optionally can kick off an update process
 */
@Singleton
class GooglePlayAppUpgradeManager @Inject constructor(
    private val upgradePreferences: UpgradePreferences,
    private val analytics: AnalyticsLogger2,
    private val recommendedUpdateNotification: RecommendedUpdateNotification,
    private val context: Context,
    private val appUpgradeManagerFactory: AppUpgradeManagerFactory,
    private val crashlyticsLogger: CrashlyticsLogger
) : InstallStateUpdatedListener {

    /**
     * If there's a pending upgrade, checks for updates and dispatches to the flow
     */
    fun checkForUpdate(activity: Activity) {
        // The stored update type gates everything here. NO_UPDATE means no manager is created and
        // the SDK is never called.
        val updateType = upgradePreferences.updateType
        if (updateType != UpdateType.NO_UPDATE) {
            val updateManager = appUpgradeManagerFactory.createUpgradeManager(context)
            Logger2.e("ForceUpdate: Commencing Google SDK Call")
            // A failure is only logged and is never retried. Statuses other than 2 and 3 only
            // produce a log line.
            updateManager.appUpdateInfo
                .addOnFailureListener { Logger2.e("ForceUpdate: SDK Call Failed: $it") }
                .addOnSuccessListener { info ->
                    // Status 2 starts the update flow, status 3 checks whether the update was downloaded
                    when (info.updateAvailability()) {
                        2 -> dispatchUpdate(activity, updateManager, info)
                        3 -> handleDownloadedState(info)
                        else -> {
                            Logger2.e("ForceUpdate: App does not have an update available [Status ${info.updateAvailability()}]")
                        }
                    }
                }
        }
    }

    /**
     * Completes the flexible update
     */
    fun completeRecommendedUpdate(context: Context) {
        val updateManager = appUpgradeManagerFactory.createUpgradeManager(context)
        val task = updateManager.completeUpdate()
        // The event name depends on isSuccessful as read once the task has completed.
        task.addOnCompleteListener { completedTask ->
            val analyticsString = if (completedTask.isSuccessful) {
                "recommended_upgrade_success"
            } else {
                "recommended_upgrade_failure"
            }
            analytics.logEvent(AnalyticType.CLIENT, analyticsString)
        }
    }

    /**
     * Is called when you have a recommended update and can trigger notifications
     */
    override fun onStateUpdate(installState: InstallState) {
        // Only these two status values act. Any other install state is ignored.
        if (installState.installStatus() == 11) {
            recommendedUpdateNotification.showDownloadedNotification()
        } else if (installState.installStatus() == 6) {
            appUpgradeManagerFactory
                .createUpgradeManager(context)
                .unregisterListener(this)
        }
    }

    private fun dispatchUpdate(
        activity: Activity,
        updateManager: AppUpdateManager,
        info: AppUpdateInfo
    ) {
        // The type is read again rather than passed in, so the branch follows the current
        // preference. This when is exhaustive, so a new UpdateType value needs a branch here.
        val logMsg = when (upgradePreferences.updateType) {
            UpdateType.NO_UPDATE -> "App does not need an update"
            UpdateType.IMMEDIATE -> {
                launchUpdate(activity, updateManager, info, 1)
                "App has an immediate update, starting update flow"
            }
            UpdateType.FLEXIBLE -> {
                // This is set before the launch, so it stays true even when launchUpdate catches a
                // send failure.
                upgradePreferences.setFlexibleUpdateSkipped(true)
                // This listener is handed to the manager before the flexible flow starts, so
                // states from that flow can reach onStateUpdate().
                updateManager.registerListener(this)
                launchUpdate(activity, updateManager, info, 0)
                "App has a flexible update"
            }
        }
        Logger2.e("ForceUpdate: $logMsg")
    }

    private fun handleDownloadedState(info: AppUpdateInfo) {
        if (info.installStatus() == 11) {
            recommendedUpdateNotification.showDownloadedNotification()
        }
    }

    /**
     * Kicks off the flexible or immediate upgrade based on configuration
     */
    private fun launchUpdate(
        activity: Activity,
        updateManager: AppUpdateManager,
        info: AppUpdateInfo,
        updateType: Int
    ) {
        // This is logged before the launch attempt, so it counts even when sending the intent
        // fails.
        analytics.logEvent(AnalyticType.TECHNICAL, "Client_ForceUpdate", "Displayed" to "Displayed")
        try {
            updateManager.startUpdateFlowForResult(
                info,
                updateType,
                activity,
                3301
            )
        } catch (e: IntentSender.SendIntentException) {
            // The exception is recorded and swallowed. Callers never see a launch failure.
            crashlyticsLogger.recordException2(e)
        }
    }

    companion object
}
