package com.galvidex.textfree.call.app.upgrade.usecases

import androidx.work.WorkManager
import javax.inject.Inject

/**
 * Cancels all scheduled work with the tag "CommunicationsModel.Refresh".
 */
class AppUpgradeVersion56To57 @Inject constructor(
    private val workManager: WorkManager,
) {

    /**
     * Cancels both pending and running work with this exact tag; work under other tags keeps
     * running.
     */
    fun execute() {
        workManager.cancelAllWorkByTag("CommunicationsModel.Refresh")
    }
}
