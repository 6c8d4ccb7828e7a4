/*
 * Adds messagingDispatcher as a public property on top of the base provider, which receives the
 * other three dispatchers by named arguments.
 */
package com.galvidex.common.communication

import app.di2.DependencyQualifier
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import qualifier.ApiQualifier
import qualifier.ConnectionQualifier
import qualifier.RequestQualifier

/**
 * Injection picks each dispatcher by its qualifier, so these pairings decide which dispatcher the
 * superclass uses as main, io and default.
 */
class MessagingCoroutineDispatcherProvider @Inject constructor(
    @RequestQualifier mainDispatcher: CoroutineDispatcher,
    @ConnectionQualifier ioDispatcher: CoroutineDispatcher,
    @ApiQualifier defaultDispatcher: CoroutineDispatcher,
    @DependencyQualifier val messagingDispatcher: CoroutineDispatcher
) : CoroutineDispatcherProvider(
    mainDispatcher = mainDispatcher,
    ioDispatcher = ioDispatcher,
    defaultDispatcher = defaultDispatcher
)
