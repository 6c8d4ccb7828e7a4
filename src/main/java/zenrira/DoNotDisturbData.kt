/*
 * Keeps DoNotDisturb in a private field of a RequestError subclass.
 */
package zenrira

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.zenrira.model.DoNotDisturb

class DoNotDisturbData(private val data: DoNotDisturb) : RequestError()
