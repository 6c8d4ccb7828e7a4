package com.galvidex.base.component

import android.app.Activity
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A ControlFlow handles a linear set flow navigation and user activity.
 */
@Singleton
abstract class ControlFlow<D : ControlFlow.Destination> {

    /**
     * Defines the various destinations this flow can navigate to.
     */
    open class Destination {

        data class Abort(val message: String) : Destination()
        object CompletedDestination : Destination()

    }

    private var onFlowAborted: ((Activity) -> Unit)? = null
    private var currentDestination: D? = null
    private var flowContinuationCriteria: () -> Boolean = { true }
    private lateinit var onFlowCompletedCallback: (Activity) -> Unit

    /**
     * Returns the next destination from which this flow should handle `next`. If null is returned, the
     * flow is aborted. There are `Destination`s that should be used to surface
     * flow semantics here as well.
     */
    protected abstract suspend fun nextDestination(from: D?): Destination?

    /**
     * After a destination is determined from the `nextDestination` method, the resolved destination
     * will be provided so that it can be navigated to from the current `activity`.
     */
    protected abstract fun navigateTo(destination: D, fromActivity: Activity)

    /**
     * The states a ControlFlow can be in. Listen to each state and act
     * on those that are important!
     */
    sealed class FlowState {
        object NotStartedState : FlowState()
        object RunningState : FlowState()

        data class Completed(val activity: Activity) : FlowState()
        data class Aborted(val activity: Activity, val abortMessage: String = "") : FlowState()
    }

    private var flowJob: Job? = null

    private val stateFlow: MutableStateFlow<FlowState> by lazy { MutableStateFlow<FlowState>(FlowState.NotStartedState) }

    protected fun getState() = stateFlow.value

    private fun handleState(newState: FlowState) {
        when (newState) {
            FlowState.NotStartedState -> {
                Timber.d("ControlFlow (${this::class.java.name}) is Not Started")
            }
            FlowState.RunningState -> {
                Timber.d("ControlFlow (${this::class.java.name}) is Running")
            }
            is FlowState.Completed -> {
                Timber.d("ControlFlow (${this::class.java.name}) is Complete")

                onFlowCompletedCallback(newState.activity)
                // Cancelling the collector means later state changes are not handled until start()
                // launches a new one.
                flowJob?.cancel()
            }
            is FlowState.Aborted -> {
                Timber.e(
                    "ControlFlow (${this::class.java.name}) has been Aborted at [${currentDestination?.let { it::class.java.name } ?: "Startup"}]; Reason: ${newState.abortMessage}"
                )

                // Without an abort callback, an abort falls back to the completion callback, so
                // the caller is always handed back the activity.
                val abortCallback = onFlowAborted ?: onFlowCompletedCallback
                abortCallback(newState.activity)

                flowJob?.cancel()
                // Only an abort returns the state to NotStarted, so start() works again straight
                // away. A Completed flow stays Completed, and start() refuses it until reset() is
                // called. The collector is cancelled first, so this NotStarted value is never
                // handled.
                stateFlow.value = FlowState.NotStartedState
            }
        }
    }

    /**
     * Call next to continue through the flow. If `from` is provided,
     * that is the destination the flow will proceed from, otherwise the last known
     * destination within the flow is used. In most cases, you should use the default.
     * Returns null if the flow is not running.
     */
    fun next(activity: Activity, from: D? = currentDestination): Unit? {
        if (stateFlow.value !is FlowState.RunningState) {
            Timber.e("ControlFlow must be Running to call Next! Use `start()` to begin. Current State: ${stateFlow.value}")
            return null
        }

        // The criteria are checked on every next() call, and if they fail the flow aborts instead
        // of advancing.
        if (!flowContinuationCriteria()) {
            stateFlow.value = FlowState.Aborted(
                activity = activity,
                abortMessage = "ControlFlow Continuation Criteria Not Met"
            )

            return Unit
        }

        // Only the classes are compared, so two instances of the same destination type count as a
        // match.
        if (from?.javaClass != currentDestination?.javaClass) {
            Timber.w("WARNING: Specified From destination does not match ControlFlow's known Current Destination. Behavior may be unpredictable.")
        }

        // The state and criteria checks run synchronously. The destination is resolved later, so
        // next() returning Unit does not mean navigation has happened.
        MainScope().launch {
            // Compute the next destination on the Default dispatcher.
            val nextDestination = withContext(Dispatchers.Default) {
                nextDestination(from)
            }
            Timber.i("ControlFlow Next Destination: $nextDestination")

            when (nextDestination) {
                is Destination.Abort -> {
                    stateFlow.value = FlowState.Aborted(activity, nextDestination.message)
                }
                is Destination.CompletedDestination -> {
                    stateFlow.value = FlowState.Completed(activity)
                }
                // A null destination aborts the flow, as nextDestination documents.
                null -> {
                    stateFlow.value = FlowState.Aborted(
                        activity = activity,
                        abortMessage = "ControlFlow Destination $nextDestination not of expected type"
                    )
                }
                else -> {
                    Timber.i("ControlFlow Proceed!")
                    @Suppress("UNCHECKED_CAST")
                    val destination = nextDestination as D
                    navigateTo(destination, activity)
                    // currentDestination is updated only after navigateTo, so a next() made during
                    // navigateTo still sees the previous destination.
                    currentDestination = destination
                }
            }
        }
        return Unit
    }

    open fun reset() {
        Timber.e("ControlFlow (${this::class.java.name}) has been Reset at [${currentDestination?.let { it::class.java.name } ?: "Startup"}]; Reason: Manual")

        flowJob?.cancel()
        stateFlow.value = FlowState.NotStartedState
    }

    fun start(
        activity: Activity,
        flowContinuationCriteria: () -> Boolean = this.flowContinuationCriteria,
        onFlowAborted: ((Activity) -> Unit)? = null,
        onFlowCompleted: (Activity) -> Unit
    ): Unit? {
        if (stateFlow.value !is FlowState.NotStartedState) {
            Timber.e("ControlFlow must be in NotStarted state to call `start()`; Current State: ${stateFlow.value}")
            return null
        }

        // The collector is launched before the state becomes Running. StateFlow hands a new
        // collector its latest value, so Running is still seen if the collector starts later.
        flowJob = MainScope().launch {
            stateFlow.collect { handleState(it) }
        }

        // These fields must be set before Running and the first next() call, because next() reads
        // the criteria and currentDestination.
        currentDestination = null
        this.onFlowAborted = onFlowAborted
        this.onFlowCompletedCallback = onFlowCompleted
        this.flowContinuationCriteria = flowContinuationCriteria

        stateFlow.value = FlowState.RunningState
        return next(activity)
    }

    /**
     * Advances [innerFlow] if it is running; otherwise starts it with this flow's continuation
     * criteria and abort callback. When the inner flow completes, this flow continues and
     * [postComplete] is invoked.
     */
    protected fun invokeInnerFlow(
        activity: Activity,
        innerFlow: ControlFlow<*>,
        postComplete: (Activity) -> Unit = { activity -> activity.finish() }
    ) {
        val nextDest = innerFlow.next(activity)
        // next() returns null only when innerFlow is not Running. That case starts innerFlow, and
        // its start() runs the first next() itself.
        if (nextDest == null) {
            innerFlow.start(
                activity = activity,
                flowContinuationCriteria = flowContinuationCriteria,
                onFlowAborted = onFlowAborted,
                onFlowCompleted = {
                    this.next(it)
                    postComplete(it)
                }
            )
        }
    }

}
