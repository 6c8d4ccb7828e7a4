/*
 * Supplies the Braze singleton for the application, resolving it again on every get call.
 */
package com.galvidex.common.braze.logging

import android.app.Application
import com.braze.Braze
import javax.inject.Inject
import javax.inject.Provider

class BrazeProvider @Inject constructor(private val application: Application) : Provider<Braze> {
    override fun get(): Braze = Braze.getInstance(application)
}
