package sendstate

/**
 * Send state of the message composer, as its host reports it.
 */
object SendState {

    /**
     * Host side of the composer's send button: whether sending is allowed, and a hook for when
     * the composer's state changes.
     */
    interface Callback {
        fun onStateChanged()

        val isSendEnabled: Boolean
    }
}
