/*
 * Exposes two Braze SDK singletons through an injectable class: the instance for an application
 * and the in-app message manager.
 */
package com.galvidex.common.braze

import android.app.Application
import com.braze.Braze
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import javax.inject.Inject

class BrazeInstanceProvider @Inject constructor() {
    fun getInAppMessageManager(): BrazeInAppMessageManager = BrazeInAppMessageManager.getInstance()
    fun createBraze(application: Application): Braze = Braze.getInstance(application)
}
