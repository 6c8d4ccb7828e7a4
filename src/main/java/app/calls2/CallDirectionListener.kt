/*
 * Callback that reports a call event's direction, whether it succeeded, and an optional message.
 */
package app.calls2

interface CallDirectionListener {

    fun onCallEvent(callDirection: CallDirection, success: Boolean, message: String?)

}
