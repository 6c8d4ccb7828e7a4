package com.galvidex.base.mvi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvidex.base.util.ConsumableValue
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * MVI Architecture in Compose apps is an unidirectional; if you already worked with Redux you are in for a treat!
 *
 * Inside your VM you should keep track of Intents (... what the user wants to accomplish on this screen)
 * and States. A state is what is magical - this is what your UI will display and this will be the only thing
 * that will be provided to you. So in your e.g. UI screen you will only have a contract to provide data
 * for your UI - a Flow<ViewState> exposed by the VM which is computed based on events received from the
 * user (= what he wants to do on this screen).
 *
 * As a user, this means that any receiving of data needs to be preceding by sending a user intent,
 * and that UI only reflects user intent.
 *
 * You can still have a user story where a timer is started - but that timer is a Flow which is exposed out of the MVIViewModel so that
 * you can collect it internally and convert it to ViewState property by the StateMapper.
 **/
abstract class MVIViewModel<VIEWSTATE, VIEWCOMMAND, VIEWINTENT>(
    open val intentLogger: IntentHandler<VIEWINTENT> = GeneralIntentTimberLogger(),
    private val flowWatchers: MutableMap<String, Job> = mutableMapOf(),
) : ViewModel() {

    // Initial state
    private val mutableState: MutableStateFlow<VIEWSTATE> by lazy {
        // Lazy so that createInitialState runs on first access rather than in the base
        // constructor, before subclass properties are initialized.
        MutableStateFlow(createInitialState())
    }

    /**
     * replay = 1 lets a collector that subscribes later still get the last command. DROP_OLDEST
     * means an unread command is replaced by the next one, never queued behind it.
     */
    private val commandFlow: MutableSharedFlow<ConsumableValue<VIEWCOMMAND>> by lazy {
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }

    // Intents - what user wants to accomplish
    private val intents = MutableSharedFlow<VIEWINTENT>()

    /**
     * Intents are handled one at a time in arrival order, because collect waits for handleIntent
     * to return. The logger always sees an intent before it is handled.
     */
    init {
        viewModelScope.launch {
            intents.collect {
                intentLogger.handleIntent(it)
                handleIntent(it)
            }
        }
    }

    val stateFlow: StateFlow<VIEWSTATE>
        get() = mutableState

    /** Other name callers use for [stateFlow]. */
    val viewState: StateFlow<VIEWSTATE>
        get() = mutableState

    val commands: SharedFlow<ConsumableValue<VIEWCOMMAND>>
        get() = commandFlow

    abstract fun createInitialState(): VIEWSTATE
    abstract suspend fun handleIntent(intent: VIEWINTENT)

    /**
     * Observes the commands using the lifecycle of lifecycleOwner and consumes them
     */
    fun handleCommands(lifecycleOwner: LifecycleOwner, lambda: (command: VIEWCOMMAND) -> Unit) {
        // Only commands that consume lets through reach the lambda, so a replayed command is not
        // run again.
        val flow = commands.onEach {
            it.consume {
                lambda(it)
            }
        }
        FlowObserver(lifecycleOwner, flow) {}
    }

    /**
     * Observes a flow, turns each latest value into an intent and handles it
     */
    fun <T> observeFlow(flow: Flow<T>, tag: String, createIntent: suspend (item: T) -> VIEWINTENT) {
        // This calls handleIntent directly, so it skips intentLogger and can run alongside the
        // intent collector.
        observeFlowWithAction(flow, tag) {
            val intent = createIntent(it)
            handleIntent(intent)
        }
    }

    /**
     * Observes a flow and calls onLatest only when we get the completely latest data for it.
     * A previous observer registered under the same tag is cancelled.
     */
    fun <T> observeFlowWithAction(flow: Flow<T>, tag: String, onLatest: suspend (value: T) -> Unit) {
        // Only one collector per tag. Reusing a tag stops the previous flow before the new one
        // starts.
        flowWatchers[tag]?.let {
            it.cancel()
        }
        flowWatchers[tag] = viewModelScope.launch {
            // collectLatest cancels a still-running onLatest when a newer value arrives.
            flow.collectLatest(onLatest)
        }
    }

    /**
     * An intent emitted before the init collector has subscribed has no receiver and is dropped.
     */
    open fun onIntent(intent: VIEWINTENT) {
        viewModelScope.launch {
            intents.emit(intent)
        }
    }

    /** Other names callers use for [onIntent]. */
    fun sendIntent(intent: VIEWINTENT) = onIntent(intent)
    fun processIntent(intent: VIEWINTENT) = onIntent(intent)
    fun dispatch(intent: VIEWINTENT) = onIntent(intent)

    /** Other names callers use for [sendCommand]; dispatch picks this one for a command. */
    @JvmName("dispatchCommand")
    fun dispatch(command: VIEWCOMMAND) = sendCommand(command)
    fun sendEffect(effect: VIEWCOMMAND) = sendCommand(effect)

    /**
     * update may call the reducer more than once under contention, so it must not have side
     * effects.
     */
    fun reduceState(reducer: (VIEWSTATE) -> VIEWSTATE) {
        mutableState.update(reducer)
    }

    /**
     * To command the View on what to do from View Model, for actions that aren't driven by state reduction
     * first example I could think of is navigation. You can command where View needs to navigate based on what's happening
     */
    fun sendCommand(command: VIEWCOMMAND) {
        // With DROP_OLDEST, tryEmit never fails or suspends.
        commandFlow.tryEmit(ConsumableValue(command))
    }

    /**
     * Overwrites the state outright, so a concurrent reduceState can be lost.
     */
    protected fun setState(state: VIEWSTATE) {
        mutableState.value = state
    }

    val currentState: VIEWSTATE
        get() = mutableState.value

    fun currentState(): VIEWSTATE = mutableState.value
}
