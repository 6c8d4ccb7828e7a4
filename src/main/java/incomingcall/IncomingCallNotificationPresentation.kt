package incomingcall

import com.galvidex.voice.PTAPICallBase

/**
 * Shows, and takes down, the notification of an incoming call.
 */
interface IncomingCallNotificationPresentation {

    fun onIncomingCall(call: PTAPICallBase, phoneNumber: String, callingContactName: String?)

    /**
     * Prepares what the notification needs before the first call comes in.
     */
    fun setup()

    fun dismiss()

    fun onDecline()

    fun onAnswer()
}
