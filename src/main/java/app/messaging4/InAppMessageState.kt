/*
 * Pairs an optional modal in-app message with four flags that record whether its impression, body
 * click and each of two buttons have been logged. `toJson` writes the flags and the modal into one
 * JSON string, and `restoreFromJson` reads that string back. Both methods use the same companion
 * keys, so any key rename breaks the round trip for strings already saved.
 */
package app.messaging4

import com.braze.models.inappmessage.InAppMessageModal
import com.galvidex.textfree.call.logging.BrazeWrapper
import org.json.JSONObject

class InAppMessageState @JvmOverloads constructor(
    var messageObject: InAppMessageModal? = null,
    var isImpressionLogged: Boolean = false,
    var isBodyClickLogged: Boolean = false,
    @get:JvmName("getButton1Logged") var isButton1Logged: Boolean = false,
    @get:JvmName("getButton2Logged") var isButton2Logged: Boolean = false,
) {
    /** The modal message, under the name Java screens read it by. */
    fun getInAppMessageModal(): InAppMessageModal? = messageObject

    /**
     * Restores state from json.
     *
     * @param json Serialized [InAppMessageState] object in json format.
     * @param brazeWrapper BrazeWrapper
     */
    fun restoreFromJson(
        json: String,
        brazeWrapper: BrazeWrapper,
    ) {
        // An empty string changes nothing, so fields keep their current values rather than being
        // reset to false.
        if (json.isNotEmpty()) {
            val inAppMessageStateJson = JSONObject(json)
            // Flags missing from the JSON become false.
            isImpressionLogged = inAppMessageStateJson.optBoolean(KEY_IMPRESSION_LOGGED, false)
            isBodyClickLogged = inAppMessageStateJson.optBoolean(KEY_BODY_CLICK_LOGGED, false)
            isButton1Logged = inAppMessageStateJson.optBoolean(KEY_BUTTON1_LOGGED, false)
            isButton2Logged = inAppMessageStateJson.optBoolean(KEY_BUTTON2_LOGGED, false)
            // Returns null when the key is absent or its value is not an object, which is the case
            // after `toJson` ran with a null modal.
            val inAppMessageModalJson = inAppMessageStateJson.optJSONObject(KEY_MESSAGE_OBJECT)
            messageObject = brazeWrapper.deserializeModal(inAppMessageModalJson)
        }
    }

    fun toJson(): String =
        with(JSONObject()) {
            put(KEY_IMPRESSION_LOGGED, isImpressionLogged)
            put(KEY_BODY_CLICK_LOGGED, isBodyClickLogged)
            put(KEY_BUTTON1_LOGGED, isButton1Logged)
            put(KEY_BUTTON2_LOGGED, isButton2Logged)
            // With org.json, putting a null value removes the key, so a null modal leaves
            // `KEY_MESSAGE_OBJECT` out of the output entirely.
            put(KEY_MESSAGE_OBJECT, messageObject?.forJsonPut())
            toString()
        }

    companion object {
        private const val KEY_IMPRESSION_LOGGED = "key_impression_logged"
        private const val KEY_BODY_CLICK_LOGGED = "key_body_click_logged"
        private const val KEY_BUTTON1_LOGGED = "key_button_1_logged"
        private const val KEY_BUTTON2_LOGGED = "key_button_2_logged"
        private const val KEY_MESSAGE_OBJECT = "key_message_object"
    }
}
