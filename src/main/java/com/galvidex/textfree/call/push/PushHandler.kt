package com.galvidex.textfree.call.push

import android.os.Bundle

/**
 * Handles the push notification's action
 */
interface PushHandler {

    /**
     * Handles the behavior of the push notification value.
     *
     * @param extras push notification's metadata received
     */
    suspend fun execute(extras: Bundle)
}
