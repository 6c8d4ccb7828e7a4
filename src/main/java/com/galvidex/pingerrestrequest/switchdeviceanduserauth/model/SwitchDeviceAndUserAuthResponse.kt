/*
 * Holds a SwitchDeviceAndUserAuthResultObject as a RequestError subtype built without arguments.
 */
package com.galvidex.pingerrestrequest.switchdeviceanduserauth.model

import app.network.error.RequestError

class SwitchDeviceAndUserAuthResponse(
  val data: SwitchDeviceAndUserAuthResultObject
) : RequestError()
