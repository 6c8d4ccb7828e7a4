package com.galvidex.textfree.call.util

/**
 * The conversation screen that hosts the message composer. The composer reports its events by
 * code: 1001 when the gallery preview closes, 1002 when it opens, and 1004 with the added
 * ConversationItem and the time send was selected.
 */
interface ConversationEventListener {
    fun onInstruction(instruction: Int, vararg args: Any?)
}
