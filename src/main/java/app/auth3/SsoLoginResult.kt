/*
 * Wraps an SSO login result object in a RequestError subclass.
 */
package app.auth3

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.sso.models.SSOLoginResultObject

class SsoLoginResult(val data: SSOLoginResultObject) : RequestError()
