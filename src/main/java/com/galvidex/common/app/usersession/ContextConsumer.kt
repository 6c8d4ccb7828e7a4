/*
 * Lets an implementer receive an Android Context after construction.
 */
package com.galvidex.common.app.usersession

import android.content.Context

interface ContextConsumer {
    fun attachContext(context: Context)
}
