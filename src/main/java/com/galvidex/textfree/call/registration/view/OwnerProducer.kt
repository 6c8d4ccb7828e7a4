/*
 * Casts whatever the wrapped producer returns to ViewModelStoreOwner; a null or non-owner result
 * makes the cast throw.
 */
package com.galvidex.textfree.call.registration.view

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke() as ViewModelStoreOwner
}
