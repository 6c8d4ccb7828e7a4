/*
 * Builds one info log entry for each call state machine transition it receives. The entry records
 * the source state's class name and the event, then either an invalid marker or the target state.
 * It adds the current network connection result and the result of the contacts permission-group
 * check. Network and permission values are read at logging time, not taken from the transition.
 */
package com.galvidex.textfree.call.calling

import android.Manifest
import com.galvidex.common.logger.PingerLogger
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.util.calling.statemachine.Action
import com.galvidex.textfree.call.util.calling.statemachine.CallState
import com.galvidex.textfree.call.util.calling.statemachine.SideEffect
import com.galvidex.utilities.network.NetworkUtils
import com.tinder.StateMachine
import javax.inject.Inject
import logging.CallStateMachineLogger

/**
 * Logs call state machine transitions together with the network and contacts permission status.
 */
class TextfreeCallStateMachineLogger @Inject constructor(
    private val networkUtils: NetworkUtils,
    private val permissionChecker: PermissionChecker,
    private val pingerLogger: PingerLogger,
) : CallStateMachineLogger {

    override suspend fun logTransition(transition: StateMachine.Transition<CallState, Action, SideEffect>) {

        val logBuilder = StringBuilder().apply {

            // Logs the current state and event
            append("[Call] Current state: ${transition.fromState::class.simpleName} event: ${transition.event}")

            // Only a valid transition carries a target state to print; an invalid one is marked
            // instead.
            if (transition is StateMachine.Transition.Invalid) append(" invalid transition")
            else if (transition is StateMachine.Transition.Valid) append(" next state: ${transition.toState::class.simpleName}")

            // The newlines put the transition, network and permission details on separate lines of
            // one message.
            append('\n')

            // Logs network status
            append("[Call] Network connection: ${networkUtils.isNetworkConnected()}")

            append('\n')

            // Checks contacts permission
            append("[Call] Contacts permission: ${permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS)}")
        }

        // All three lines go out as a single info entry, so they stay together in the log.
        pingerLogger.logInfo(logBuilder.toString())
    }
}
