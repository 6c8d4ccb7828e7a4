/*
 * Routes errors raised by shared dialogs to both the app logger and Crashlytics, and supplies the
 * movement method dialogs use for clickable links in their text.
 */
package com.galvidex.textfree.call.util.dialog

import android.text.method.MovementMethod
import com.galvidex.base.ui.dialog.DialogCallbacks
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.CustomLinkMovementMethod
import java.util.logging.Level
import javax.inject.Inject

class DialogControllerImpl @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val crashlyticsLogger: CrashlyticsLogger
) : DialogCallbacks {
    override fun onError(exception: Throwable) {
        pingerLogger.logError(Level.SEVERE, exception)
        // Each error is written to the app log at SEVERE first, then recorded in Crashlytics.
        crashlyticsLogger.recordException(exception)
    }

    override fun getMovementMethod(): MovementMethod = CustomLinkMovementMethod.getInstance()
}
