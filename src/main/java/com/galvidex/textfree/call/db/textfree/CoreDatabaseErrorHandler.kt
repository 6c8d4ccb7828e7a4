/*
 * Receives the corruption chain and a logger by injection, so building this class also builds
 * CoreDbCorruptionChain, which links the handlers.
 */
package com.galvidex.textfree.call.db.textfree

import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.db.corruptionhandling.core.CoreDbCorruptionChain
import javax.inject.Inject

class CoreDatabaseErrorHandler @Inject constructor(
    private val coreDbCorruptionChain: CoreDbCorruptionChain,
    private val pingerLogger: PingerLogger
) {

}
