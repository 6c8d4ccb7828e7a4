package com.galvidex.common.app

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.galvidex.base.util.ConsumableValue
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A channel for receiving global dialog states. Can be used to show dialogs from different places
 * and abstract actual dialog observer.
 */
@Singleton
class GlobalDialogChannel @Inject constructor() {

    //Updatable flow of global dialogs.
    private val channel by lazy {
        // A replay of one with DROP_OLDEST means tryEmit never fails. A newer dialog replaces one
        // nobody has collected yet, and a late observer still gets the latest.
        MutableSharedFlow<ConsumableValue<AuthErrorDialogState>>(
            1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }

    /**
     * Each read wraps the same flow in a new LiveData.
     */
    val dialogsLiveData: LiveData<ConsumableValue<AuthErrorDialogState>>
        get() = channel.asLiveData()

    /**
     * Post a type of dialog to show to the user
     */
    fun postDialog(dialog: AuthErrorDialogState) {
        channel.tryEmit(ConsumableValue(dialog))
    }

}
