package app.requestqueue

import com.galvidex.pingerrestrequest.request.BaseRequest
import java.util.concurrent.FutureTask

/**
 * Wraps a BaseRequest as a FutureTask with a null result, comparable so that a priority-ordered
 * executor queue can sort tasks.
 */
class PrioritizedRequestTask(private val request: BaseRequest) :
    FutureTask<Void?>(request, null), Comparable<PrioritizedRequestTask> {
    override fun compareTo(other: PrioritizedRequestTask): Int {
        // The order comes from the wrapped requests.
        return request.compareTo(other.request)
    }
}
