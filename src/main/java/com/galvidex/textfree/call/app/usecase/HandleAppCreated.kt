/*
 * Runs the app-creation setup in a fixed order. It loads app state, then calls saveToneToStorage
 * with 2 and then 1. Last, on the IO dispatcher, it creates the default notification channel and
 * calls onCallEnded on the call event listener.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.app.state.domain.LoadAppUseCase
import com.galvidex.textfree.call.media.domain.usecases.SaveCustomToneToExternalStorage
import com.galvidex.textfree.call.notifications.defaultnotification.DefaultNotification
import kotlinx.coroutines.withContext
import voice.call.CallEventListener

open class HandleAppCreated(
    private val loadAppUseCase: LoadAppUseCase,
    private val saveCustomToneToExternalStorage: SaveCustomToneToExternalStorage,
    private val defaultNotification: DefaultNotification,
    private val callNotificationPresentation: CallEventListener,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) {

    open suspend operator fun invoke() {
        loadAppUseCase()
        // Both tone saves run on the caller's dispatcher, not the IO one, and each finishes before
        // the notification work starts.
        saveCustomToneToExternalStorage.saveToneToStorage(2)
        saveCustomToneToExternalStorage.saveToneToStorage(1)

        // Only the channel creation and onCallEnded are moved to ioDispatcher, and withContext
        // suspends until both return.
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            defaultNotification.createDefaultChannel()
            callNotificationPresentation.onCallEnded()
        }
    }
}
