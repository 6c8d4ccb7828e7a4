package com.galvidex.textfree.call.net.requests.log

import com.galvidex.voice.PTAPICallBase

/**
 * Class which represent params for Voice Begin Call Log API call
 */
data class VoiceBeginCallLogParam(
    val ptapiCallBase: PTAPICallBase,
    val host: String
)
