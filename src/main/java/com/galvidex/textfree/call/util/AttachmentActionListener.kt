/*
 * Callback contract for opening an attachment resource within an activity, or cancelling.
 */
package com.galvidex.textfree.call.util

import android.app.Activity

interface AttachmentActionListener {

    fun onOpen(resource: String, activity: Activity)

    fun onCancel()
}
