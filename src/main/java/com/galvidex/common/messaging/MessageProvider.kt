package com.galvidex.common.messaging

import android.os.Message
import javax.inject.Inject

/**
 * Wraps [Message.obtain] calls.
 */
class MessageProvider @Inject constructor() {

    /** Obtains a recycled Message instance from the global pool. */
    fun obtainMessage(): Message = Message.obtain()
}
