/*
 * Injectable singleton ConditionalLock whose enabled flag is fixed to true.
 */
package com.galvidex.base.sync

import com.galvidex.base.util.ConditionalLock
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CommunicationSyncLock @Inject constructor() : ConditionalLock() {

    override val enabled: Boolean = true
}
