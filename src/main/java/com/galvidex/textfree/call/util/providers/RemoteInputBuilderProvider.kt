package com.galvidex.textfree.call.util.providers

import androidx.core.app.RemoteInput
import javax.inject.Inject

/**
 * Makes builders for the inline-reply input of message notifications.
 */
class RemoteInputBuilderProvider @Inject constructor() {

    fun createBuilder(resultKey: String): RemoteInput.Builder {
        return RemoteInput.Builder(resultKey)
    }
}
