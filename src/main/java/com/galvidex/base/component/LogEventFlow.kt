/*
 * Holds log items while pending, passes them to emitItem once active, and refuses them after
 * completion. The log method picks the path from the current state. transitionTo only moves
 * forward, replaying the queue in order on entering ACTIVE.
 */
package com.galvidex.base.component

import com.galvidex.base.util.formatParams
import javax.inject.Singleton
import timber.log.Timber

/**
 * This flow exists to hold on to any logs that should not be delivered (or they cannot be delivered)
 * until the flow becomes active.
 */
@Singleton
abstract class LogEventFlow<D : LogEventFlow.LogItem>(
    private var state: LogFlowState = LogFlowState.PENDING
) {

    abstract class LogItem {

        abstract val name: String
        abstract val attributes: List<Pair<String, Any>>

    }

    enum class LogFlowState {
        PENDING,
        ACTIVE,
        COMPLETED
    }

    abstract val flowName: String
    private val items = mutableListOf<LogItem>()

    fun log(item: LogItem) {
        when (state) {
            LogFlowState.PENDING -> {
                // Queued items stay in memory until a transition clears them.
                items.add(item)
                logDebug(item, true)
            }
            LogFlowState.ACTIVE -> emitItem(item)
            LogFlowState.COMPLETED -> logWhenComplete(item)
        }
    }

    protected abstract fun emitItem(item: LogItem)

    open fun logWhenComplete(item: LogItem) {
        Timber.e("Not Logging [${item.describe()}]: LogFlow [$flowName] is complete")
    }

    fun logDebug(item: LogItem, pending: Boolean = false) {
        Timber.d("LogFlow-$flowName ${if (pending) "Queued" else "Logged"}: ${item.describe()}")
    }

    protected fun LogItem.describe(): String {
        return "$name ${attributes.formatParams()}".trim()
    }

    fun transitionTo(newState: LogFlowState) {
        // Moves are checked by enum ordinal: PENDING(0) to ACTIVE(1) passes, while ACTIVE(1) to
        // PENDING(0) or any repeat of the same state is rejected.
        if (state.ordinal >= newState.ordinal) {
            Timber.e("LogFlow-$flowName Cannot move to $newState from $state")
            return
        }

        state = newState
        Timber.d("LogFlow-$flowName moved to $newState")

        if (newState == LogFlowState.ACTIVE) {
            items.forEach { item ->
                emitItem(item)
            }
        }

        // Runs after every accepted move, so PENDING straight to COMPLETED discards queued items
        // without emitting them.
        items.clear()
    }

}
