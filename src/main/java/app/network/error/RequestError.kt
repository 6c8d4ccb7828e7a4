/*
 * Base type for request errors; the failing request is attached after construction and may stay
 * null.
 */
package app.network.error

import com.galvidex.pingerrestrequest.request.BaseRequest

open class RequestError {
    var request: BaseRequest? = null
}
