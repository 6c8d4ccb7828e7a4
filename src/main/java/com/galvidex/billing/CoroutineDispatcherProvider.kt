package com.galvidex.billing

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher that billing calls run on. It is the main thread, the thread the billing client
 * expects its calls on (a purchase flow starts from it), and it runs one call at a time.
 */
@Singleton
internal class CoroutineDispatcherProvider @Inject constructor() {

    fun dispatcher(): CoroutineDispatcher = Dispatchers.Main
}
