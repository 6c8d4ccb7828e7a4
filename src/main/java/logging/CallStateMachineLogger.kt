package logging

import com.galvidex.textfree.call.util.calling.statemachine.Action
import com.galvidex.textfree.call.util.calling.statemachine.CallState
import com.galvidex.textfree.call.util.calling.statemachine.SideEffect
import com.tinder.StateMachine

/**
 * Records the transitions of the call state machine.
 */
interface CallStateMachineLogger {

    suspend fun logTransition(transition: StateMachine.Transition<CallState, Action, SideEffect>)

    /** Same as [logTransition]. */
    suspend fun log(transition: StateMachine.Transition<CallState, Action, SideEffect>) = logTransition(transition)
}
