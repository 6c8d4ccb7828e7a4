/*
 * Binds the shared app-created handling to this app by supplying its dependencies.
 */
package com.galvidex.textfree.call.app.usecase

import voice.call.CallEventListener
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.app.state.domain.LoadAppUseCase
import com.galvidex.textfree.call.media.domain.usecases.SaveCustomToneToExternalStorage
import com.galvidex.textfree.call.notifications.defaultnotification.DefaultNotification
import javax.inject.Inject

/**
 * Adds no behaviour of its own: the five constructor parameters go to HandleAppCreated
 * positionally, so their order must match that superclass constructor.
 */
class TFHandleAppCreated @Inject constructor(
    loadAppUseCase: LoadAppUseCase,
    saveCustomToneToExternalStorage: SaveCustomToneToExternalStorage,
    defaultNotification: DefaultNotification,
    callNotificationPresentation: CallEventListener,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : HandleAppCreated(
    loadAppUseCase,
    saveCustomToneToExternalStorage,
    defaultNotification,
    callNotificationPresentation,
    coroutineDispatcherProvider
)
