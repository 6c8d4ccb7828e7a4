/*
 * Keeps one lazily built BillingClient and gives callers access to it one at a time through a
 * mutex; clear drops it so the next get builds a fresh one.
 */
package com.galvidex.billing.google.client

import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class BillingClientProvider @Inject constructor(
    private val application: Application,
    private val purchaseUpdateListener: PurchasesUpdatedListener
) {
    private var billingClient: BillingClient? = null
    private val mutex = Mutex()

    // Creates the client on first use and runs the block with it while holding the lock
    suspend fun <T> get(doWithClient: suspend (BillingClient) -> T): T = mutex.withLock {
        // Checked under the lock, so concurrent first calls build only one client.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(application)
                .enablePendingPurchases()
                .setListener(purchaseUpdateListener)
                .build()
        }
        // The block must not call get or clear, since Mutex is not reentrant and it would wait on
        // itself.
        doWithClient(billingClient!!)
    }

    suspend fun clear() {
        mutex.withLock {
            // Only drops the reference; the client's connection is not ended here.
            billingClient = null
        }
    }
}
