/*
 * Sync outcome: a success flag plus network-error and blocking flags that default to false.
 */
package com.galvidex.textfree.call.contacts

sealed class SyncResult {
    data class Updated(
        val isSuccess: Boolean,
        val isNetworkError: Boolean = false,
        val isBlocking: Boolean = false
    ) : SyncResult()
}
