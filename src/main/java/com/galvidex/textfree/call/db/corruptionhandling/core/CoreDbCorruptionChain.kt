/*
 * Links the corruption handlers when it is constructed: the injected log handler forwards to the
 * auto-upload handler, so logging runs before upload. The class has no other members.
 */
package com.galvidex.textfree.call.db.corruptionhandling.core

import com.galvidex.textfree.call.db.corruptionhandling.AutoUploadDbCorruptionInfoHandler
import com.galvidex.textfree.call.db.corruptionhandling.LogDbCorruptionHandler
import javax.inject.Inject

class CoreDbCorruptionChain @Inject constructor(
    private val logDbCorruptionHandler: LogDbCorruptionHandler,
    autoUploadDbCorruptionInfoHandler: AutoUploadDbCorruptionInfoHandler
) {

    init {
        logDbCorruptionHandler.nextHandler = autoUploadDbCorruptionInfoHandler
    }
}
