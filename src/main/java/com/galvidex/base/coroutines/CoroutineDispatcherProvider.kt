/*
 * Holds the three injected dispatchers as one shared instance; callers read the properties
 * directly or use the two accessors.
 */
package com.galvidex.base.coroutines

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import qualifier.ApiQualifier
import qualifier.ConnectionQualifier
import qualifier.RequestQualifier

/**
 * It is open so it can be subclassed, and a singleton so every injection site gets the same three
 * dispatchers.
 */
@Singleton
open class CoroutineDispatcherProvider @Inject constructor(
    @RequestQualifier
    val mainDispatcher: CoroutineDispatcher,
    @ConnectionQualifier
    val ioDispatcher: CoroutineDispatcher,
    @ApiQualifier
    val defaultDispatcher: CoroutineDispatcher,
) {
    /** The dispatcher for work off the main thread. */
    fun backgroundDispatcher(): CoroutineDispatcher = defaultDispatcher

    /** The dispatcher for blocking I/O. */
    fun io(): CoroutineDispatcher = ioDispatcher
}
