/*
 * Runs the BSM communications refresh as a WorkManager coroutine job traced under "RefreshBSMs".
 * doWork injects from the Toothpick scope, then calls the refresh use case, while
 * getForegroundInfo builds the sync notification.
 */
package com.galvidex.common.communication.domain.workers

import android.content.Context

import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import com.galvidex.base.performance.TraceableCoroutineWorker
import com.galvidex.base.sync.SyncNotificationProvider
import com.galvidex.common.communication.domain.usecases.RefreshBSMCommunications

import javax.inject.Inject

import app.notification.NotificationType

import resources.StringResources

import toothpick.ktp.KTP

class RefreshBSMWorker(appContext: Context, workerParams: WorkerParameters) :
    TraceableCoroutineWorker(appContext, workerParams, "RefreshBSMs") {

    @Inject
    lateinit var refreshBSMCommunications: RefreshBSMCommunications

    override suspend fun doWork(): Result {
        // Must run before the refresh below, since the lateinit use case field is set only here.
        KTP.openScope(applicationContext).inject(this)
        return doWorkWithTrace {
            // Success is returned whenever the refresh returns; an exception from it propagates
            // rather than yielding a failure result.
            refreshBSMCommunications()
            Result.success()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // Looked up directly from the scope, so this does not depend on doWork's injection having
        // run.
        val syncNotificationProvider =
            KTP.openScope(applicationContext).getInstance(SyncNotificationProvider::class.java)

        return ForegroundInfo(
            NotificationType.BSM_COMMUNICATION_SYNC_NOTIFICATION.id,
            syncNotificationProvider.buildNotification(
                applicationContext,
                StringResources.communications_sync_notification_title
            )
        )
    }
}
