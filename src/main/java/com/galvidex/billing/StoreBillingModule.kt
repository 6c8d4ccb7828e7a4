package com.galvidex.billing

import com.galvidex.billing.google.api.SynchronizedGoogleBillingApi
import com.galvidex.billing.store.BillingApi
import toothpick.config.Module
import toothpick.ktp.binding.bind

/**
 * Binds billing module dependencies.
 */
class StoreBillingModule : Module() {
    /**
     * Any BillingApi injected where this module is installed resolves to
     * SynchronizedGoogleBillingApi.
     */
    init {
        // Binds to the synchronized implementation.
        bind<BillingApi>().toClass<SynchronizedGoogleBillingApi>()
    }
}
