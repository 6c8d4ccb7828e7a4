/*
 * Logs the result of a BSM thread insert. Only failure reason 1234 is logged as severe; any other
 * error code is ignored without logging.
 */
package com.galvidex.textfree.call.communications

import com.galvidex.common.logger.PingerLogger
import java.util.logging.Level

internal class BsmThreadInsertCallback : BsmCallback {

    override fun onError(reason: Int) {
        // Error code reported when inserting the threads fails
        if (reason == 1234) {
            PingerLogger.getInstance().log(Level.SEVERE, "Error inserting BSM Thread!")
        }
    }

    override fun onSuccess() {
        PingerLogger.getInstance().info("Insert or update BSM threads operation succeeded!")
    }
}
