package events

/**
 * Names of the events and event properties that are sent to Braze. A name is also the key under
 * which the Braze preferences count that event.
 */
object EventNames {

    object Name {
        const val CALL_INITIATED = "Call Initiated"
        const val CALL_RECEIVED = "Call Received"
        const val TEXT_SENT = "Text Sent"
        const val RICH_TEXT_SENT = "Rich Text Sent"
        const val TEXT_RECEIVED = "Text Received"
        const val FIRST_INBOX_VIEW = "First Inbox View"
        const val NUMBER_OF_BIDIRECTIONAL_CONVERSATION = "Number Of Bidirectional Conversation"
    }

    object Property {
        const val VALUE = "Value"
    }

    object Appboy {
        const val INCOMPLETE_INFOBAR = "Incomplete Infobar"
        const val INCOMPLETE_NATIVE_MESSAGE = "Incomplete Native Message"
    }
}
