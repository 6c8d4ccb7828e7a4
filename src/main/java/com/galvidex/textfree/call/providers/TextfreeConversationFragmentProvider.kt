/*
 * Implements ConversationFragmentFactory so that each createFragment call yields a separate
 * ConversationFragment, set up from nothing but the Bundle it is passed.
 */
package com.galvidex.textfree.call.providers

import android.os.Bundle
import com.galvidex.textfree.call.fragments.ConversationFragment
import app.fragments.ConversationFragmentFactory
import javax.inject.Inject

class TextfreeConversationFragmentProvider @Inject constructor() : ConversationFragmentFactory {
    override fun createFragment(extras: Bundle): ConversationFragment {
        // Extras become the fragment's arguments as given.
        return ConversationFragment().apply { arguments = extras }
    }
}
