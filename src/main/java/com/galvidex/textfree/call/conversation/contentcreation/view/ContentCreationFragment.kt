package com.galvidex.textfree.call.conversation.contentcreation.view

import androidx.fragment.app.Fragment

/**
 * Keeps only the no-argument constructor, so the framework can recreate it.
 */
class ContentCreationFragment : Fragment() {
}
