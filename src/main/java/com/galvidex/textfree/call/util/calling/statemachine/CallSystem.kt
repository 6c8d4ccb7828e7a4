/*
 * Tells whether a call goes over the PSTN phone network or over VoIP.
 */
package com.galvidex.textfree.call.util.calling.statemachine

enum class CallSystem {
    PSTN,
    VOIP
}
