/*
 * Wraps a test push trigger payload as a RequestError subtype.
 */
package app.notification2

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.pushnotification.models.TriggerTestPushNotificationObject

class TriggerTestPushNotificationEvent(val data: TriggerTestPushNotificationObject) : RequestError()
