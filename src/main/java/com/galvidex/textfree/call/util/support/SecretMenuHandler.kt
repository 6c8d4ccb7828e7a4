package com.galvidex.textfree.call.util.support

import android.app.Activity
import android.content.Context
import android.view.View
import app.ads2.AdsIntents
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.unifiedlogger.logging.UnifiedLogger
import com.galvidex.utilities.file.FileHandler
import config.BuildConfig
import debug.Preconditions
import javax.inject.Inject
import javax.inject.Singleton
import navigation.BooleanCallback

/**
 * Class handling the secret menu gesture and file checks.
 */
@Singleton
class SecretMenuHandler @Inject constructor(
    private val context: Context,
    private val unifiedLogger: UnifiedLogger,
    private val fileHandler: FileHandler,
    private val supportNavigation: BooleanCallback,
) {

    /**
     * Attaches a touch event listener that opens the support navigation while the view is held down
     */
    fun attachTouchListener(view: View?) {
        // Throws unless this is a debug build and the view is non-null.
        Preconditions.checkArgument(BuildConfig.DEBUG && view != null, "View cannot be null")
        // Fast mode is only possible when the context is the app class itself; any other context
        // gets false.
        val isFastSupportScreenEnabled = if (context is TFApplication) AdsIntents.isAdDebugAccessEnabled() else false
        view?.setOnTouchListener(SecretMenuTouchListener(supportNavigation, isFastSupportScreenEnabled))
    }

    /** Same as [attachTouchListener]; the screen is not needed. */
    fun attach(activity: Activity?, view: View?) = attachTouchListener(view)

    /**
     * Checks if a certain file can be resolved against the unified logger's file.
     *
     * @param fileName File name
     * @return True if a file was returned, false otherwise.
     */
    fun hasFile(fileName: String): Boolean {
        // True only when copyFileTo returns a non-null result for the log file.
        return fileHandler.copyFileTo(unifiedLogger.getLogFile(), fileName) != null
    }

}
