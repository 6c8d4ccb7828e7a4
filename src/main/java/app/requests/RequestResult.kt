/*
 * Outcome of a request: a NetworkError, or a possibly null response holder.
 */
package app.requests

import app.network.error.NetworkError
import com.galvidex.common.net.requests.Request

sealed class RequestResult {
    class ErrorResult(val error: NetworkError) : RequestResult()
    class SuccessResult(val response: Request.RequestHolder<*>?) : RequestResult()
}
