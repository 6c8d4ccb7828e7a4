/*
 * Logout use case whose execute simply invokes the injected LogoutAction and returns its result;
 * the class and method are open so they can be overridden.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.common.app.usersession.usecase.LogoutAction
import toothpick.InjectConstructor

@InjectConstructor
internal open class LogoutUsecase(
    private val logoutListener: LogoutAction
) {
    open fun execute() = logoutListener.invoke()
}
