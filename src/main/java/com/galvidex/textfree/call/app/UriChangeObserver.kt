/*
 * Wraps a ContentObserver around one content URI so that each change is logged and then passed to
 * the callback given at construction. Callers must call register to attach it to the context's
 * content resolver. After that, onChange runs through the handler supplied to the ContentObserver
 * base class.
 */
package com.galvidex.textfree.call.app

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.ObjectUtils

class UriChangeObserver(
    private val context: Context,
    private val url: Uri,
    handler: Handler,
    private val action: String,
    private val pingerLogger: PingerLogger,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val onChangeCallback: () -> Unit
) : ContentObserver(handler) {

    /**
     * Set only after registration succeeds. A failed attempt leaves it false, so a later call to
     * register tries again.
     */
    private var registered = false

    override fun deliverSelfNotifications() = false

    /**
     * Registers this observer once; a [SecurityException] is logged instead of being thrown.
     */
    fun register(notifyForDescendants: Boolean) {
        if (!registered) {
            try {
                context.contentResolver.registerContentObserver(url, notifyForDescendants, this)
                registered = true
            } catch (e: SecurityException) {
                crashlyticsLogger.logThrowable(e, "Failed to register observer for action : $action on url = $url")
            }
        }
    }

    /**
     * Identity is the URL plus the action string only, so two observers with different callbacks
     * or contexts still compare equal. hashCode hashes the same two values to stay consistent with
     * this.
     */
    override fun equals(other: Any?): Boolean {
        return other is UriChangeObserver && url == other.url && action == other.action
    }

    override fun hashCode(): Int {
        return ObjectUtils.hashAll(url, action)
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        pingerLogger.logInfo("Observer for action : $action on url = $url notification self change? $selfChange")

        // Runs after the log line on every change, whether selfChange is true or false.
        onChangeCallback()
    }
}
