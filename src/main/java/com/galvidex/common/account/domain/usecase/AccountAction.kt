package com.galvidex.common.account.domain.usecase

/**
 * An action with no arguments and no result
 */
fun interface AccountAction{

    /**
     * Method to be called to perform the action
     */
    operator fun invoke()
}
