/*
 * Hands out android.os.Message objects from the platform pool through Message.obtain.
 */
package com.galvidex.textfree.call.util

import android.os.Message
import javax.inject.Inject

class MessageFactory @Inject constructor() {

    fun obtainMessage(): Message =
        Message.obtain()
}
