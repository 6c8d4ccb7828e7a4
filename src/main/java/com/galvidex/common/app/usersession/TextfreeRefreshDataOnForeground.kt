package com.galvidex.common.app.usersession

import foreground.ForegroundListener
import toothpick.InjectConstructor

/**
 * No-op foreground listener.
 */
@InjectConstructor
class TextfreeRefreshDataOnForeground: ForegroundListener {
    /**
     * Called on each foreground transition and returns with no side effects.
     */
    override fun onForeground() {
        // Nothing to do.
    }
}
