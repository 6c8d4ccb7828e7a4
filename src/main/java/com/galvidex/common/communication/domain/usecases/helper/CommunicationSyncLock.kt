package com.galvidex.common.communication.domain.usecases.helper

import com.galvidex.common.util.SyncLock

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sync lock for communications that is always enabled.
 */
@Singleton
class CommunicationSyncLock @Inject constructor() : SyncLock() {
    /**
     * Hard-coded to true with no setter, so this lock can't be switched off at runtime.
     */
    override val enabled: Boolean
        get() = true
}
