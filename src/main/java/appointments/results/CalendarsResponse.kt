/*
 * RequestError subtype that keeps a GetCalendarsResult in a private property.
 */
package appointments.results

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.appointments.response.GetCalendarsResult

class CalendarsResponse(private val data: GetCalendarsResult): RequestError()
