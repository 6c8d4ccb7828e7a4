/*
 * RequestError subtype that keeps a GetAppointmentTypeResult in a private property.
 */
package appointments.results

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.appointments.response.GetAppointmentTypeResult

class AppointmentTypeResponse(private val data: GetAppointmentTypeResult): RequestError()
