package com.galvidex.textfree.call.switchdeviceanduserauth

/**
 * Exception to indicate errors caused by switch device and user auth request execution.
 *
 * @property reason The error reason of type [SwitchDeviceAndUserAuthErrorReason].
 */
class SwitchDeviceAndUserAuthException(val reason: SwitchDeviceAndUserAuthErrorReason) : Throwable()
