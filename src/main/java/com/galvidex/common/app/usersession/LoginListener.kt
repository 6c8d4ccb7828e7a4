/*
 * No-argument callback that can be called as listener() through invoke.
 */
package com.galvidex.common.app.usersession

fun interface LoginListener {
    operator fun invoke()
}
