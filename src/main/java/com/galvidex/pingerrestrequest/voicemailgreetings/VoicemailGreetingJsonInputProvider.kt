/*
 * Turns a greeting update into the JSON request body, with fields that depend on the greeting's
 * type.
 */
package com.galvidex.pingerrestrequest.voicemailgreetings

import com.galvidex.pingerrestrequest.voicemailgreetings.model.PostVoicemailGreetingParam

import javax.inject.Inject

import org.json.JSONObject

class VoicemailGreetingJsonInputProvider @Inject constructor() {

    fun toJsonObject(postVoicemailGreetingParam: PostVoicemailGreetingParam): JSONObject {
        return JSONObject().apply {
            // Only type 'C' greetings send a label and the list position; every other type sends
            // just isActive and greetingId, so position is dropped.
            if (postVoicemailGreetingParam.voicemailGreeting.greetingType == 'C') {
                put("isActive", postVoicemailGreetingParam.voicemailGreeting.isActive)
                put("label", postVoicemailGreetingParam.voicemailGreeting.label)
                put("greetingId", postVoicemailGreetingParam.voicemailGreeting.greetingId)
                put("position", postVoicemailGreetingParam.position)
            } else {
                put("isActive", postVoicemailGreetingParam.voicemailGreeting.isActive)
                put("greetingId", postVoicemailGreetingParam.voicemailGreeting.greetingId)
            }
        }
    }

}
