package com.galvidex.textfree.call.app.usecase

import gj.LogoutListener
import toothpick.InjectConstructor

@InjectConstructor
internal open class LogoutUsecase(
    private val logoutListener: LogoutListener
) {
    open fun execute() = logoutListener.invoke()
}
