/*
 * Maps an HTTP status code to success or an exception: 200 and 400 return Unit, 401 throws
 * AuthorizationException, 403 throws ForbiddenException, and any other code, e.g. 404 or 500,
 * throws InvalidResponseException carrying that code.
 */
package app.statuscheck

import com.galvidex.pingerrestrequest.request.exception.InvalidResponseException
import com.galvidex.pingerrestrequest.request.secure.AuthorizationException
import com.galvidex.pingerrestrequest.request.secure.ForbiddenException
import java.net.HttpURLConnection

object StatusCodeChecker {
    @Throws(InvalidResponseException::class)
    fun checkStatusCode(code: Int) = when (code) {
        HttpURLConnection.HTTP_OK -> Unit
        HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException()
        // A bad request is not treated as an error here.
        HttpURLConnection.HTTP_BAD_REQUEST -> Unit
        HttpURLConnection.HTTP_UNAUTHORIZED -> throw AuthorizationException()
        else -> throw InvalidResponseException(code)
    }
}
