/*
 * Names the three outcomes of a send: failure, pending or success.
 */
package com.galvidex.textfree.call.communications

sealed class SendResult {
    object Failure : SendResult()

    object Pending : SendResult()

    object Success : SendResult()
}
