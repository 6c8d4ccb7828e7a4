/*
 * Receives call connect, end and failure events; every failure detail, including the call, may be
 * null.
 */
package voice.call

import com.galvidex.voice.PTAPICallBase

interface CallEventListener {
    fun onCallConnected()
    fun onCallEnded()
    fun onCallFailed(
        call: PTAPICallBase?,
        errorCode: String?,
        errorDomain: String?,
        errorMessage: String?,
        description: CharSequence?
    )
}
