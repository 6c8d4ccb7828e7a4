package com.galvidex.common.app.usersession

import javax.inject.Inject

/**
 * Login listener that does nothing.
 */
class TextfreeLoginListenerImpl @Inject constructor() : LoginListener {
    /**
     * The call is a deliberate no-op, for apps that need no action after login.
     */
    override fun invoke() {
        // Do nothing
    }
}
