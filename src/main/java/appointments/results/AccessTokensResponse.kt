/*
 * RequestError subtype that keeps a GetAccessTokensResult in a private property.
 */
package appointments.results

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.appointments.response.GetAccessTokensResult

class AccessTokensResponse(private val data: GetAccessTokensResult): RequestError()
