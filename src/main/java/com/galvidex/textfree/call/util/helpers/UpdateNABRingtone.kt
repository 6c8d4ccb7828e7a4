/*
 * An open class whose updateRingtone does nothing unless overridden.
 */
package com.galvidex.textfree.call.util.helpers

import javax.inject.Inject

open class UpdateNABRingtone @Inject constructor() {
    /**
     * Does nothing here.
     */
    open fun updateRingtone() {
    }
}
