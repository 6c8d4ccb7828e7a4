/*
 * Tracks the billing client's connection through a replaying shared flow that holds the latest
 * result, or null while a result is awaited. establishConnection either publishes code 0 at once
 * or publishes null and starts connecting, then waits for the first non-null value, which the
 * listener callbacks supply. endConnection closes the client, clears the flow and has the provider
 * drop the client.
 */
package com.galvidex.billing.google.client

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.galvidex.billing.logger.TaggedUnifiedLogger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

@Singleton
internal class BillingClientConnectionManager @Inject constructor(
    private val billingClientProvider: BillingClientProvider,
    private val taggedUnifiedLogger: TaggedUnifiedLogger
) : BillingClientStateListener {
    // Latest connection result; null while a connection is being set up or after it ended
    private val resultFlow = MutableSharedFlow<BillingResult?>(
        extraBufferCapacity = 0,
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        taggedUnifiedLogger.logInfo("Billing client setup finished: ${billingResult.debugMessage}")
        // With replay 1 and DROP_OLDEST, tryEmit never fails; it replaces the stored value and
        // wakes a waiting establishConnection.
        resultFlow.tryEmit(billingResult)
    }

    override fun onBillingServiceDisconnected() {
        taggedUnifiedLogger.logInfo("Billing service disconnected")
        resultFlow.tryEmit(BillingResult.newBuilder().setResponseCode(-1).build())
    }

    suspend fun establishConnection(): BillingResult {
        // The block runs under the provider's lock, so other get users, endConnection included,
        // wait until a result arrives.
        return billingClientProvider.get { client ->
            if (client.isReady()) {
                resultFlow.tryEmit(BillingResult.newBuilder().setResponseCode(0).build())
            } else {
                taggedUnifiedLogger.logInfo("Client not connected, starting connection")
                // Clearing first keeps first() from returning a replayed result of an earlier
                // attempt.
                resultFlow.tryEmit(null)
                client.startConnection(this@BillingClientConnectionManager)
            }
            // Waits for the first actual result of the connection attempt
            resultFlow.filterNotNull().first()
        }
    }

    suspend fun endConnection() {
        billingClientProvider.get { client ->
            client.endConnection()
            resultFlow.tryEmit(null)
        }
        // Called after get returns because the provider's Mutex is not reentrant; calling clear
        // inside the block would suspend forever.
        billingClientProvider.clear()
    }
}
