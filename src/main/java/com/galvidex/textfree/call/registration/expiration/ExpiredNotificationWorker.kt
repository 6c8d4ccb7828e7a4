/*
 * Background work that shows the expired-number notification when the app is in the background and
 * the service has no valid number. Its dependencies are field-injected from the application scope
 * at the start of doWork, so they are unset before it runs.
 */
package com.galvidex.textfree.call.registration.expiration

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galvidex.common.app.LifecycleHandler
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.notifications.PingerNotificationManager
import javax.inject.Inject
import toothpick.ktp.KTP

/**
 * Worker responsible of showing the expired notification.
 */
class ExpiredNotificationWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    private val context = appContext
    @Inject
    lateinit var notificationManager: PingerNotificationManager
    @Inject
    lateinit var lifecycleHandler: LifecycleHandler
    @Inject
    lateinit var tfService: TFService


    override fun doWork(): ListenableWorker.Result {
        KTP.openScope(applicationContext)
            .inject(this)

        if (lifecycleHandler.isInBackground && !tfService.hasValidNumber()) {
            notificationManager.showAssignNumberExpiredNotification()
        }

        // Success is returned whether or not the notification was shown, so WorkManager never
        // retries this work.
        return ListenableWorker.Result.success()
    }
}
