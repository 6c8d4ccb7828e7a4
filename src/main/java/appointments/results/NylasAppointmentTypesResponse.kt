/*
 * DataError subtype that passes its NylasAppointmentTypesResult to DataError and also keeps it
 * privately.
 */
package appointments.results

import app.network.error.DataError
import com.galvidex.pingerrestrequest.appointments.model.NylasAppointmentTypesResult

class NylasAppointmentTypesResponse(private val data: NylasAppointmentTypesResult): DataError(data)
