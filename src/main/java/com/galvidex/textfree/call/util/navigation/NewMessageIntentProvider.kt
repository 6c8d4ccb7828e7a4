package com.galvidex.textfree.call.util.navigation

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.activities.SearchContacts
import javax.inject.Inject

/**
 * Builds the intent of the new-message screen, where the user picks the recipients.
 */
class NewMessageIntentProvider @Inject constructor() {

    fun createIntent(context: Context): Intent = Intent(context, SearchContacts::class.java)
}
