package com.galvidex.billing.google.client

import android.app.Application
import billinglisteners.PurchaseUpdateListener
import com.android.billingclient.api.BillingClient
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class BillingClientProvider @Inject constructor(
    private val application: Application,
    private val purchaseUpdateListener: PurchaseUpdateListener
) {
    private var billingClient: BillingClient? = null
    private val mutex = Mutex()

    // Creates the client on first use and runs the block with it while holding the lock
    suspend fun <T> get(doWithClient: suspend BillingClient.() -> T): T = mutex.withLock {
        // After clear() the next call builds a new client.
        if (billingClient == null) {
            billingClient = BillingClient.e(application)
                .b()
                .c(purchaseUpdateListener)
                .a()
        }
        // Not null here: it was set above while the same lock was held.
        billingClient!!.doWithClient()
    }

    suspend fun clear() {
        mutex.withLock {
            billingClient = null
        }
    }
}
