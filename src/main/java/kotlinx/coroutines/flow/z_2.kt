/*
 * Wraps a SharedFlow together with a Job, passing collection and the replay cache straight to the
 * wrapped flow. Fusing with a context, capacity or overflow policy hands this wrapper and those
 * arguments to e.
 */
package kotlinx.coroutines.flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.internal.FusibleFlow

private class z_2<T>(
    private val flow: SharedFlow<T>,
    private val job: Job
) : SharedFlow<T>,
    g_2<T>,
    FusibleFlow<T> {
    override suspend fun collect(collector: FlowCollector<T>) = flow.collect(collector)

    override val replayCache: List<T>
        get() = flow.replayCache

    override fun fuse(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): g_2<T> {
        return e(this, context, capacity, onBufferOverflow)
    }
}
