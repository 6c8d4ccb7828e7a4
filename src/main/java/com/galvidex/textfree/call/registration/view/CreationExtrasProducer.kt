/*
 * Supplies the CreationExtras used to build a ViewModel. Extras from an explicit producer take
 * priority. Otherwise the owner's default extras are used, with an empty set as the last fallback.
 */
package com.galvidex.textfree.call.registration.view

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val consoleExtrasFactory: CreationExtras? = extrasProducer?.invoke()
        if (consoleExtrasFactory != null) {
            return consoleExtrasFactory
        } else {
            // Reading the Lazy here resolves the owner only when no explicit extras were produced.
            val owner = ownerDelegate.value
            var retExtras: CreationExtras? =
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    null
                }

            // Owners that lack a default factory yield Empty rather than null.
            return retExtras ?: CreationExtras.Empty
        }
    }
}
