package com.galvidex.base.mvi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * A helper class that observes a [Flow] while the lifecycle is in the started state and automatically
 * cancels the coroutine when the lifecycle is stopped.
 */
class FlowObserver<T>(
    lifecycleOwner: LifecycleOwner,
    private val flow: Flow<T>,
    private val collector: suspend (T) -> Unit
) {
    private var job: Job? = null

    init {
        // Adding the observer to an already started owner still delivers ON_START, so collection
        // begins immediately.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver() { source, event -> onLifecycleEvent(source, event) })
    }

    private fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // Every ON_START launches a fresh collection; job keeps it so ON_STOP cancels
                // exactly that one.
                job = source.lifecycleScope.launch { flow.collect(collector) }
            }

            Lifecycle.Event.ON_STOP -> {
                job?.cancel()
                // Cleared so job is non-null only while started.
                job = null
            }

            else -> Unit
        }
    }

}
