package com.galvidex.textfree.call.calling.viewmodel

import calldata.CallData

/**
 * This sealed class is used to represent different actions that can be taken in the
 * calling module.
 *
 * @see AbstractCallViewModel
 */
sealed class CallAction {

    /**
     * Carries the CallData needed to start a call; it is currently the only action.
     */
    data class StartCall(val callData: CallData): CallAction()

}
