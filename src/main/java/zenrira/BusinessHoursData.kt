/*
 * Keeps BusinessHours in a private field of a RequestError subclass.
 */
package zenrira

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.zenrira.model.BusinessHours

class BusinessHoursData(private val data: BusinessHours) : RequestError()
