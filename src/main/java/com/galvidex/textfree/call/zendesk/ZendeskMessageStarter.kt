/*
 * Opens the Zendesk messaging screen using the SDK instance that ZendeskInitializer sets up.
 */
package com.galvidex.textfree.call.zendesk

import android.content.Context
import javax.inject.Inject
import zendesk.android.Zendesk

class ZendeskMessageStarter @Inject constructor() {

    fun startConversation(context: Context) {
        Zendesk.getInstance().messaging.showMessaging(context)
    }
}
