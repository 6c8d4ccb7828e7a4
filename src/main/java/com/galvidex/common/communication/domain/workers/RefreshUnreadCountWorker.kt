package com.galvidex.common.communication.domain.workers

import android.content.Context
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.galvidex.base.sync.SyncNotificationProvider
import com.galvidex.textfree.call.communications.refresh.RefreshServerUnreadCount
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import app.notification.NotificationType
import app.resources.StringIds
import toothpick.ktp.KTP

/**
 * Refreshes the unread count the server reports, once a network connection exists.
 */
internal class RefreshUnreadCountWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    @Inject lateinit var refreshServerUnreadCount: RefreshServerUnreadCount

    override fun doWork(): Result {
        KTP.openScope(applicationContext).inject(this)
        // Worker.doWork already runs on a background thread, so blocking here bridges the
        // suspending call.
        runBlocking {
            refreshServerUnreadCount.refreshUnreadCount()
        }
        return Result.success()
    }

    /**
     * The work may run expedited, which needs a notification on older releases.
     */
    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        val syncNotificationProvider = KTP.openScope(applicationContext).getInstance(SyncNotificationProvider::class.java)
        val notification = syncNotificationProvider.buildNotification(
            applicationContext,
            StringIds.communications_sync_notification_title
        )
        return Futures.immediateFuture(ForegroundInfo(NotificationType.COMMUNICATION_SYNC_NOTIFICATION.id, notification))
    }
}
