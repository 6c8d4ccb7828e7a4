/*
 * Yields the ViewModelStore of a lazily resolved owner, so the owner is resolved on first call
 * rather than at construction.
 */
package com.galvidex.textfree.call.registration.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
