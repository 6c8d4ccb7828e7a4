/*
 * Base class that runs a subclass's initialize step and then listens for request code 1021. Each
 * completion of that request syncs the user profile through PingerBrazeLogger. The sync sends the
 * default notification message-preview flag and the onboarding attribute from SidelinePreferences.
 * All collaborators are field-injected, so they must be set before start is called.
 */
package com.galvidex.textfree.call.analytics

import android.os.Message
import account.api.AccountSettingsRepository
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.common.store.preferences.SidelinePreferences
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject

abstract class BrazeInitializer : RequestCompletionListener {

    @Inject
    lateinit var requestService: RequestService

    @Inject
    lateinit var accountNotificationSettingsRepository: AccountSettingsRepository

    @Inject
    lateinit var pingerBrazeLogger: PingerBrazeLogger

    @Inject
    lateinit var coroutineDispatcherProvider: CoroutineDispatcherProvider

    @Inject
    lateinit var sidelinePreferences: SidelinePreferences

    private var job: Job? = null

    fun start() {
        initialize()
        // The listener is registered only after initialize returns, so completions that arrive
        // earlier are not seen.
        requestService.registerListener(1021, this, -1)
    }

    abstract fun initialize()

    override fun onRequestCompleted(request: Request?, message: Message?) {
        if (message?.what == 1021) {
            // Cancelling the earlier job debounces the sync. For example, completions 100 ms apart
            // restart the 300 ms wait, and only the last one syncs.
            job?.cancel()
            job = CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
                delay(300)
                val settings = accountNotificationSettingsRepository.getDefaultSettings()
                pingerBrazeLogger.syncUserProfile(
                    settings.notificationsMessagePreviewEnabled,
                    sidelinePreferences.getCustomAppboyAttributeOnboarding()
                )
            }
        }
    }

}
