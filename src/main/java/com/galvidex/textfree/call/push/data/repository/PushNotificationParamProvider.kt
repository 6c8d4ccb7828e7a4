/*
 * Builds the parameters for a test push request. The channel and push key depend on the requested
 * type, while the MAC address and device id come from the device helper for both branches.
 */
package com.galvidex.textfree.call.push.data.repository

import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.net.requests.test.PushType
import com.galvidex.textfree.call.util.device.DeviceUtils
import pushparams.PushChannel
import pushnotification.PushNotificationParam
import javax.inject.Inject

class PushNotificationParamProvider @Inject constructor(
    private val deviceUtils: DeviceUtils,
    private val userRepository: FlavorUserRepository,
) {
    fun buildParams(
        notificationType: PushType
    ): PushNotificationParam {
        return if (notificationType == PushType.FCM) {
            PushNotificationParam(
                channelId = PushChannel.GCM,
                pushKey = userRepository.getUser().notificationToken.orEmpty(),
                mac = deviceUtils.getMacAddress(),
                deviceId = deviceUtils.getDeviceId()
            )
        } else {
            // Every type other than FCM goes to the SIP channel with an empty push key, so the
            // user's notification token is not read.
            PushNotificationParam(
                channelId = PushChannel.SIP,
                pushKey = "",
                mac = deviceUtils.getMacAddress(),
                deviceId = deviceUtils.getDeviceId()
            )
        }
    }
}
