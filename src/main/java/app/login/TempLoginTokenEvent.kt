/*
 * Delivers a temporary login token result as a RequestError subclass that carries that result.
 */
package app.login

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.session.model.PostTempLoginTokenResult

class TempLoginTokenEvent(val data: PostTempLoginTokenResult) : RequestError()
