/*
 * Groups what is sent to register an account through single sign-on: sign-on, location, device and
 * notification details, plus a country code.
 */
package sso

import app.auth3.DeviceInfo
import app.auth3.NotificationTokens
import app.auth3.SsoInfo
import app.auth3.UserLocationInfo

/**
 * reCaptcha is the only nullable field; every other value must be supplied.
 */
data class SSORegisterAccountParam(
    val reCaptcha: String?,
    val countryCode: String,
    /**
     * @see [SsoInfo]
     **/
    val ssoInfo: SsoInfo,
    /**
     * @see [UserLocationInfo]
     **/
    val userLocationInfo: UserLocationInfo,
    /**
     * see [DeviceInfo]
     **/
    val deviceInfo: DeviceInfo,
    /**
     * see [NotificationTokens]
     **/
    val notificationTokens: NotificationTokens
)
