/*
 * Keeps BusinessProfile in a private field of a RequestError subclass.
 */
package zenrira

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.zenrira.model.BusinessProfile

class BusinessProfileData(private val data: BusinessProfile) : RequestError()
