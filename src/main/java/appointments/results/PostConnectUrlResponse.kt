/*
 * RequestError subtype that keeps a PostConnectUrlResult in a private property.
 */
package appointments.results

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.appointments.response.PostConnectUrlResult

class PostConnectUrlResponse(private val data: PostConnectUrlResult): RequestError()
