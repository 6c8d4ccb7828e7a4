package com.galvidex.base.mvi

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow

/**
 * Collects this flow while the owner is started: collection starts at ON_START and is cancelled
 * at ON_STOP. The flow's own operators (onEach, for example) do the work.
 */
fun <T> Flow<T>.observeInLifecycle(lifecycleOwner: LifecycleOwner): FlowObserver<T> =
    FlowObserver(lifecycleOwner, this) {}
