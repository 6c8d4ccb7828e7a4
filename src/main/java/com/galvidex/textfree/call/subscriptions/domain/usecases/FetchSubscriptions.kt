/*
 * Starts a background subscription load on the IO dispatcher and returns at once. The loaded list
 * is discarded.
 */
package com.galvidex.textfree.call.subscriptions.domain.usecases

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import list.StringListLoader

class FetchSubscriptions @Inject constructor(private val subscriptionsRepo: StringListLoader, private val coroutineDispatcherProvider: CoroutineDispatcherProvider) {

    operator fun invoke() {
        // A new scope is made on each call and not kept, so nothing here can cancel the launched
        // load or wait for it.
        val scope = CoroutineScope(coroutineDispatcherProvider.ioDispatcher)
        scope.launch {
            subscriptionsRepo.loadStrings()
        }
    }
}
