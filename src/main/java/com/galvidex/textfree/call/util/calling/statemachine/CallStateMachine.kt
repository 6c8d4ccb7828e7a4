/*
 * Tracks phone calls through four states (idle, preparing, ringing and active) with the Tinder
 * StateMachine, and keeps bookkeeping beside it: which call ids are in progress, an optional
 * payload per id, and a timestamped trail of the states entered. Every transition, valid or not,
 * passes through applyTransition. A valid transition first runs a recorder picked by its side
 * effect, which appends to stateHistory and may register an expected call or report a call event.
 * A snapshot is then logged asynchronously, and last the bookkeeping is adjusted. Reaching Idle
 * empties all three collections, so they describe only the current run of calls.
 */
package com.galvidex.textfree.call.util.calling.statemachine

import com.galvidex.textfree.call.logging.PingerAdjustLogger
import com.galvidex.textfree.call.voice.CallUtils
import com.galvidex.utilities.time.SystemTimeProvider
import com.tinder.StateMachine
import logging.CallStateMachineLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import qualifier.ConnectionQualifier
import java.util.concurrent.ConcurrentLinkedQueue
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
open class CallStateMachine @Inject constructor(
    private val logger: CallStateMachineLogger,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val systemTimeProvider: SystemTimeProvider,
    private val adjustLogHelper: PingerAdjustLogger,
    private val callUtils: CallUtils,
) {
    /**
     * Normalized ids of calls registered by ExpectCall; add does not check for duplicates.
     * EndIncomingCall handlers read this list before updateHistoryAfterTransition removes the
     * ending id.
     */
    protected val activeCallIds = mutableListOf<String>()
    /**
     * Payload per normalized id, stored only when an ExpectCall carries a sicPayload, and removed
     * together with its id.
     */
    private val callPayloads = mutableMapOf<String, JSONObject>()
    /**
     * Timestamped trail of the states entered, appended by the record functions and cleared when
     * the machine reaches Idle.
     */
    private val stateHistory = ConcurrentLinkedQueue<CallStateAndTime>()

    /**
     * An event with no handler in the current state gives an invalid transition and leaves the
     * state unchanged; onTransition still receives it, so it is logged but changes no bookkeeping.
     */
    val stateMachine = StateMachine.create<CallState, Action, SideEffect> {
        initialState(CallState.Idle)

        state<CallState.Idle> {
            on<Action.ExpectCall> {
                transitionTo(CallState.PreparingCall, SideEffect.IdleToPreparing)
            }

            on<Action.StartCall> {
                transitionTo(CallState.Ringing, SideEffect.IdleToRinging)
            }

            on<Action.AnswerCall> {
                transitionTo(CallState.ActiveCall, SideEffect.IdleToActive)
            }
        }

        state<CallState.PreparingCall> {
            on<Action.StartCall> {
                transitionTo(CallState.Ringing, SideEffect.PreparingToRinging)
            }

            on<Action.CallNotReceived> {
                transitionTo(CallState.Idle, SideEffect.PreparingToIdle)
            }

            on<Action.ExpectCall> {
                // dontTransition still yields a valid transition, so applyTransition appends
                // another PreparingCall entry and registers the additional call id.
                dontTransition(SideEffect.PreparingToPreparing)
            }
        }

        state<CallState.Ringing> {
            on<Action.AnswerCall> {
                transitionTo(CallState.ActiveCall, SideEffect.RingingToActive)
            }

            on<Action.EndIncomingCall> {
                // Reuses the ActiveToActive and ActiveToIdle side effects, so ending one ringing
                // call while another id is tracked moves the machine to ActiveCall, not back to
                // Ringing.
                val normalizedId = callUtils.normalizeCallId(it.callId.toString())

                // Another tracked call besides the ending one keeps the call active
                if (activeCallIds.any { id -> id != normalizedId }) {
                    transitionTo(CallState.ActiveCall, SideEffect.ActiveToActive)
                } else {
                    transitionTo(CallState.Idle, SideEffect.ActiveToIdle)
                }
            }

            on<Action.AllCallsEnded> {
                transitionTo(CallState.Idle, SideEffect.RingingToIdle)
            }

            on<Action.ExpectCall> {
                transitionTo(CallState.Ringing, SideEffect.RingingToRinging)
            }
        }

        state<CallState.ActiveCall> {
            on<Action.EndIncomingCall> {
                val normalizedId = callUtils.normalizeCallId(it.callId.toString())

                // Another tracked call besides the ending one keeps the call active
                if (activeCallIds.any { id -> id != normalizedId }) {
                    dontTransition(SideEffect.ActiveToActive)
                } else {
                    transitionTo(CallState.Idle, SideEffect.ActiveToIdle)
                }
            }

            on<Action.AllCallsEnded> {
                transitionTo(CallState.Idle, SideEffect.ActiveToIdle)
            }

            on<Action.ExpectCall> {
                // Although the state stays ActiveCall, the ActiveToPreparing recorder appends
                // PreparingCall and registers the new call id.
                dontTransition(SideEffect.ActiveToPreparing)
            }

            on<Action.StartCall> {
                transitionTo(CallState.Ringing, SideEffect.ActiveToRinging)
            }
        }

        onTransition { transition ->
            applyTransition(transition)
        }
    }

    private fun logTransition(transition: StateMachine.Transition<CallState, Action, SideEffect>) {
        val snapshot = CallTransitionSnapshot.create(transition, stateHistory, activeCallIds, callPayloads)
        // Each snapshot is saved in a new scope on ioDispatcher, so the caller does not wait for
        // the save, and saves from successive transitions are not ordered against each other.
        CoroutineScope(ioDispatcher).launch {
            saveSnapshot(snapshot)
        }
    }

    private fun applyTransition(transition: StateMachine.Transition<CallState, Action, SideEffect>) {
        if (transition is StateMachine.Transition.Valid) {
            when (transition.sideEffect) {
                // These casts hold because this side effect, like PreparingToPreparing and
                // ActiveToPreparing, is only declared inside ExpectCall handlers.
                SideEffect.IdleToPreparing -> recordPreparingFromIdle(transition.event as Action.ExpectCall)
                SideEffect.IdleToRinging -> recordRingingFromIdle()
                SideEffect.PreparingToRinging -> recordRingingFromPreparing()
                SideEffect.ActiveToRinging -> recordRingingFromActive()
                SideEffect.PreparingToIdle -> recordIdleFromPreparing()
                SideEffect.PreparingToPreparing -> recordPreparingFromPreparing(transition.event as Action.ExpectCall)
                SideEffect.ActiveToPreparing -> recordPreparingFromActive(transition.event as Action.ExpectCall)
                SideEffect.RingingToActive -> recordActiveFromRinging()
                SideEffect.RingingToIdle -> recordIdleFromRinging()
                SideEffect.RingingToRinging -> recordRingingFromRinging()
                SideEffect.ActiveToIdle -> recordIdleFromActiveToIdle()
                SideEffect.ActiveToActive -> recordIdleFromActiveToActive()
                SideEffect.IdleToActive -> recordActiveFromIdle()
                else -> {}
            }
        }

        // The snapshot is created before updateHistoryAfterTransition runs, so it is built while
        // the collections still hold the entries that a move to Idle is about to clear.
        logTransition(transition)

        updateHistoryAfterTransition(transition)
    }

    private fun updateHistoryAfterTransition(transition: StateMachine.Transition<CallState, Action, SideEffect>) {
        if (transition is StateMachine.Transition.Valid) {
            // Runs after the recorder has appended its Idle entry, so history starts empty for the
            // next call.
            if (transition.toState == CallState.Idle) {
                clearAll()
            }

            if (transition.event is Action.EndIncomingCall) {
                val incomingDisconnect = transition.event as Action.EndIncomingCall

                // A null callId removes nothing. On a move to Idle this removal comes after
                // clearAll and finds nothing left to remove.
                incomingDisconnect.callId?.let {
                    val normalizedId = callUtils.normalizeCallId(it)
                    activeCallIds.remove(normalizedId)
                    callPayloads.remove(normalizedId)
                }
            }

            // Both side effects leave the machine in ActiveCall. Their recorders append
            // PreparingCall or Idle, so this appends ActiveCall to make the last history entry
            // match the state the machine is in.
            if (transition.sideEffect == SideEffect.ActiveToPreparing || transition.sideEffect == SideEffect.ActiveToActive) {
                stateHistory.add(CallStateAndTime(CallState.ActiveCall, systemTimeProvider.currentTimeMillis()))
            }
        }
    }

    private fun clearAll() {
        activeCallIds.clear()
        callPayloads.clear()
        stateHistory.clear()
    }

    private fun recordIdleFromActiveToActive() {
        stateHistory.add(CallStateAndTime(CallState.Idle, systemTimeProvider.currentTimeMillis()))
    }

    private fun recordIdleFromActiveToIdle() {
        stateHistory.add(CallStateAndTime(CallState.Idle, systemTimeProvider.currentTimeMillis()))
    }

    private fun recordPreparingFromActive(call: Action.ExpectCall) {
        stateHistory.add(CallStateAndTime(CallState.PreparingCall, systemTimeProvider.currentTimeMillis()))
        trackExpectedCall(call)
    }

    private fun recordRingingFromActive() {
        stateHistory.add(CallStateAndTime(CallState.Ringing, systemTimeProvider.currentTimeMillis()))
    }

    private fun recordActiveFromIdle() {
        stateHistory.add(CallStateAndTime(CallState.ActiveCall, systemTimeProvider.currentTimeMillis()))
        // A call event is reported only on entry to ActiveCall, here from Idle and in
        // recordActiveFromRinging from Ringing.
        adjustLogHelper.trackCallEvent()
    }

    private fun recordPreparingFromIdle(call: Action.ExpectCall) {
        stateHistory.add(CallStateAndTime(CallState.PreparingCall, systemTimeProvider.currentTimeMillis()))
        trackExpectedCall(call)
    }

    private fun recordRingingFromIdle() {
        stateHistory.add(CallStateAndTime(CallState.Ringing, systemTimeProvider.currentTimeMillis()))
    }

    private fun recordIdleFromPreparing() {
        stateHistory.add(CallStateAndTime(CallState.Idle, systemTimeProvider.currentTimeMillis()))
    }

    private fun recordPreparingFromPreparing(call: Action.ExpectCall) {
        stateHistory.add(CallStateAndTime(CallState.PreparingCall, systemTimeProvider.currentTimeMillis()))
        trackExpectedCall(call)
    }

    private fun recordRingingFromPreparing() {
        stateHistory.add(CallStateAndTime(CallState.Ringing, systemTimeProvider.currentTimeMillis()))
    }

    private fun recordActiveFromRinging() {
        stateHistory.add(CallStateAndTime(CallState.ActiveCall, systemTimeProvider.currentTimeMillis()))
        adjustLogHelper.trackCallEvent()
    }

    private fun recordIdleFromRinging() {
        stateHistory.add(CallStateAndTime(CallState.Idle, systemTimeProvider.currentTimeMillis()))
    }

    private fun recordRingingFromRinging() {
        stateHistory.add(CallStateAndTime(CallState.Ringing, systemTimeProvider.currentTimeMillis()))
    }

    /**
     * Normalizing here makes the id match the normalized form that EndIncomingCall handling
     * compares and removes.
     */
    private fun trackExpectedCall(call: Action.ExpectCall) {
        val normalizedId = callUtils.normalizeCallId(call.callId)
        activeCallIds.add(normalizedId)
        call.sicPayload?.let {
            callPayloads[normalizedId] = it
        }
    }

    data class CallStateAndTime(
        val callState: CallState,
        val timeMs: Long,
    )

    /**
     * Overridable hook, run on ioDispatcher. The default passes only the snapshot's transition to
     * the logger.
     */
    protected open suspend fun saveSnapshot(callTransitionSnapshot: CallTransitionSnapshot) {
        logger.log(callTransitionSnapshot.transition)
    }
}
