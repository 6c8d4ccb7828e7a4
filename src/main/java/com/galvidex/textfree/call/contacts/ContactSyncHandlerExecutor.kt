package com.galvidex.textfree.call.contacts

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Used for contact sync operations
 */
@Singleton
class ContactSyncHandlerExecutor @Inject constructor() : ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingDeque())
