/*
 * Builds a periodic WorkManager request that runs DatabaseBackupWorker about once a day, only
 * while the battery is not low. Enqueuing the request is left to the caller.
 */
package com.galvidex.textfree.call.db.backup

import androidx.work.Constraints
import androidx.work.PeriodicWorkRequest
import com.galvidex.common.db.DatabaseBackupWorker
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DatabaseBackupRequestProvider @Inject constructor() {
    fun createBackupRequest(): PeriodicWorkRequest {
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .build()
        return PeriodicWorkRequest.Builder(
            DatabaseBackupWorker::class.java,
            1, TimeUnit.DAYS
        ).setConstraints(constraints)
            .build()
    }
}
