/*
 * Registers Toothpick bindings so that the purchase-update listener and the application, as both
 * Application and Context, can be injected.
 */
package com.galvidex.billing

import android.app.Application
import android.content.Context
import com.galvidex.billing.google.api.PurchasesUpdatedListenerImpl
import com.android.billingclient.api.PurchasesUpdatedListener
import toothpick.config.Module
import toothpick.ktp.binding.bind

/**
 * Binds billing module dependencies.
 */
class BillingModule(val application: Application) : Module() {
    init {
        bind<PurchasesUpdatedListener>().toClass<PurchasesUpdatedListenerImpl>()
        bind<Application>().toInstance { application }
        // Context requests resolve to the same application instance given to the constructor.
        bind<Context>().toInstance { application }
    }
}
