/*
 * Refreshes communications for one account as a synchronous WorkManager job. doWork injects the
 * account repository and the refresh use case, loads the account named by the account_id input and
 * runs the refresh, blocking the worker thread with runBlocking. getForegroundInfoAsync supplies a
 * sync notification when the work runs in the foreground.
 */
package com.galvidex.common.communication.domain.workers

import account.api.AccountRepository
import android.content.Context
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.galvidex.base.sync.SyncNotificationProvider
import com.galvidex.base.util.OperationResult
import com.galvidex.common.communication.domain.usecases.RefreshCommunications
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import logging.Logger2
import app.notification.NotificationType
import app.resources.StringIds
import toothpick.ktp.KTP

internal class RefreshCommunicationsWorker(
    appContext: Context,
    private val workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    @Inject lateinit var accountRepository: AccountRepository
    @Inject lateinit var refreshCommunications: RefreshCommunications

    override fun doWork(): Result {
        KTP.openScope(applicationContext).inject(this)
        return runBlocking {
            // A missing id or an unknown account yields retry, while a refresh that does not
            // succeed yields failure.
            val accountId = workerParams.inputData.getString("account_id") ?: return@runBlocking Result.retry()
            val account = accountRepository.getAccount(accountId) ?: return@runBlocking Result.retry()
            when (refreshCommunications.refresh(false, account = account)) {
                is OperationResult.Success -> Result.success()
                else -> Result.failure()
            }
        }
    }

    /**
     * Resolves the provider from its own scope instead of the injected fields, so it does not
     * depend on doWork having run. The notification is built synchronously and wrapped in an
     * already completed future.
     */
    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        val syncNotificationProvider = KTP.openScope(applicationContext).getInstance(SyncNotificationProvider::class.java)
        val notificationId = NotificationType.COMMUNICATION_SYNC_NOTIFICATION.id
        val notification = syncNotificationProvider.buildNotification(
            applicationContext,
            StringIds.communications_sync_notification_title
        )
        return Futures.immediateFuture(ForegroundInfo(notificationId, notification))
    }

    override fun onStopped() {
        super.onStopped()
        // Only logs; the superclass handles the stop itself.
        Logger2.info("RefreshWorker tried to stop.")
    }

    companion object
}
