/*
 * Logs each inbox intent it is handed, at error level. The display-items intent is summarised by
 * its list size rather than printing the whole list through toString.
 */
package com.galvidex.textfree.call.inbox

import com.galvidex.base.mvi.IntentHandler
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import javax.inject.Inject
import logging.Logger2 as Logger

class InboxIntentTimberLogger @Inject constructor() : IntentHandler<InboxIntent> {
    override fun handleIntent(intent: InboxIntent) {
        val message = when (intent) {
            is InboxIntent.DisplayBsmInfoItemsIntent -> "InboxViewIntent.DisplayBSMInfoItems [bsmInfoItems.size = ${intent.bsmInfoItems.size}]"
            else -> intent.toString()
        }
        Logger.e("Handling intent: $message")
    }
}
