/*
 * Starts a temp login for an optional app id and referrer.
 */
package com.galvidex.common.app.usersession

interface TempLoginTokenHandler {
    fun handleTempLogin(
        app: String?,
        referrer: String?
    )
}
