/*
 * Single-method functional interface, so a logout step can be supplied as a lambda.
 */
package com.galvidex.common.app.usersession.usecase

fun interface LogoutAction {
    operator fun invoke()
}
