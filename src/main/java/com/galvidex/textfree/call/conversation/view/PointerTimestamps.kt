package com.galvidex.textfree.call.conversation.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Shows timestamps while the pointer is down; hides them one second after it is released.
internal suspend fun updatePointerTimestamps(
    isPointerDown: MutableState<Boolean>,
    setShowTimestamps: (Boolean) -> Unit
) {
    if (isPointerDown.value) {
        setShowTimestamps(true)
    } else {
        // If this coroutine is cancelled during the wait, the timestamps stay shown.
        delay(1000)
        setShowTimestamps(false)
    }
}
