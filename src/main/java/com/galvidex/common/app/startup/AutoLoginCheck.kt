package com.galvidex.common.app.startup

/**
 * Contract for checking we have automatic login data
 */
interface AutoLoginCheck {
    /**
     * Returns nothing, so implementations act only through side effects.
     */
    operator fun invoke()
}
