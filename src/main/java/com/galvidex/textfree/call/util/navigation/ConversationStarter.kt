/*
 * Starts the conversation screen from an activity, using the intent that
 * ConversationIntentProvider builds for the contact.
 */
package com.galvidex.textfree.call.util.navigation

import android.app.Activity
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import javax.inject.Inject

/**
 * Opens the conversation screen with a contact.
 */
class ConversationStarter @Inject constructor(
    private val conversationIntentProvider: ConversationIntentProvider
) {

    /**
     * A null contact is passed to the provider as is.
     */
    fun startConversation(activity: Activity, contact: ContactItem?) {
        activity.startActivity(conversationIntentProvider.getConversationIntent(activity, contact))
    }
}
