/*
 * RequestError subtype that keeps a GetAppointmentsResult in a private property.
 */
package appointments.results

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.appointments.response.GetAppointmentsResult

class AppointmentsResponse(private val data: GetAppointmentsResult): RequestError()
