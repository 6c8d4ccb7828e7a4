/*
 * Builds a ContentCreationFragment through its no-argument constructor and sets the given extras,
 * possibly null, as its arguments.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view

import android.os.Bundle
import javax.inject.Inject

class TFContentCreationFragmentProvider @Inject constructor() : ContentCreationFragmentFactory {

    override fun createFragment(extras: Bundle?): ContentCreationFragment {
        val fragment = ContentCreationFragment()
        fragment.arguments = extras
        return fragment
    }
}
