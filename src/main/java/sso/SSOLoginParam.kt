/*
 * Bundles the single sign-on and device details that are passed together for a login.
 */
package sso

import app.auth3.DeviceInfo
import app.auth3.SsoInfo

data class SSOLoginParam(
    /**
     * @see [SsoInfo]
     **/
    val ssoInfo: SsoInfo,
    /**
     * see [DeviceInfo]
     **/
    val deviceInfo: DeviceInfo
)
