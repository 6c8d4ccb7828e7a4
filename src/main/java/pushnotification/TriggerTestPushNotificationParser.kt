/*
 * Turns a JSON response string into an APIResponse holding a TriggerTestPushNotificationObject. A
 * Moshi adapter for the payload type is built once for each parser instance and wrapped in an
 * ApiResponseAdapter, and parse hands each input to that wrapper.
 */
package pushnotification

import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionTypeAdapter
import com.galvidex.pingerrestrequest.pushnotification.models.TriggerTestPushNotificationObject
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class TriggerTestPushNotificationParser : ResponseParser<TriggerTestPushNotificationObject> {

    /**
     * KotlinJsonAdapterFactory lets Moshi read Kotlin classes by reflection, and
     * MessageAttributionTypeAdapter is registered on the same builder before the payload adapter
     * is created.
     */
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).add(MessageAttributionTypeAdapter())
        .build().adapter(TriggerTestPushNotificationObject::class.java)
    private val apiAdapter = ApiResponseAdapter(adapter)

    override fun parse(input: String): APIResponse<TriggerTestPushNotificationObject> {
        return apiAdapter.fromJson(input)
    }
}
