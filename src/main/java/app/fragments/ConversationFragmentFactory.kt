/*
 * Builds a ConversationFragment from an extras Bundle through one factory method.
 */
package app.fragments

import android.os.Bundle
import com.galvidex.textfree.call.fragments.ConversationFragment

interface ConversationFragmentFactory {
    fun createFragment(extras: Bundle): ConversationFragment
}
