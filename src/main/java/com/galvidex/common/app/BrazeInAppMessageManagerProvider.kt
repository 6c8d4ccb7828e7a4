/*
 * Gives the injection graph the Braze UI library's shared in-app message manager.
 */
package com.galvidex.common.app

import com.braze.ui.inappmessage.BrazeInAppMessageManager
import javax.inject.Provider
import javax.inject.Singleton

/*
 * Instance of in app messages provider.
 */
@Singleton
class BrazeInAppMessageManagerProvider : Provider<BrazeInAppMessageManager> {

    override fun get(): BrazeInAppMessageManager {
        // getInstance returns the library's single shared manager, so every caller gets the same
        // object.
        return BrazeInAppMessageManager.getInstance()
    }

}
