/*
 * Wraps an SSO account registration result in a RequestError subclass.
 */
package app.auth3

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.sso.models.SSORegisterAccountResultObject

class SsoRegisterResult(val data: SSORegisterAccountResultObject) : RequestError()
