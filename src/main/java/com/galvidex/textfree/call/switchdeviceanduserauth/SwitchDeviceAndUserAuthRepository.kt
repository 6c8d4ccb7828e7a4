/*
 * Puts the switch device and user auth network call behind a suspend function that returns a
 * Result, so callers stay free of request details.
 */
package com.galvidex.textfree.call.switchdeviceanduserauth

import app.auth4.SwitchDeviceAndUserAuthParams
import app.result.Result
import com.galvidex.pingerrestrequest.switchdeviceanduserauth.model.SwitchDeviceAndUserAuthResponse

interface SwitchDeviceAndUserAuthRepository {
    suspend fun performSwitchDeviceAndUserAuth(requestParam: SwitchDeviceAndUserAuthParams): Result<SwitchDeviceAndUserAuthResponse>
}
