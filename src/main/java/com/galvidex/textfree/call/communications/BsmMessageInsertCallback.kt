/*
 * Logs the result of a BSM message insert. Only failure reason 1235 is logged as severe; any other
 * error code is ignored without logging.
 */
package com.galvidex.textfree.call.communications

import com.galvidex.common.logger.PingerLogger
import java.util.logging.Level

internal class BsmMessageInsertCallback : BsmCallback {

    override fun onError(reason: Int) {
        // Error code reported when inserting the messages fails
        if (reason == 1235) {
            PingerLogger.getInstance().log(Level.SEVERE, "Error inserting BSM Messages!")
        }
    }

    override fun onSuccess() {
        PingerLogger.getInstance().info("Insert or update BSM messages operation succeeded!")
    }
}
