/*
 * Returns a new CustomReplyCompactFragment on each get call, meeting CustomReplyFragmentProvider
 * through an injectable constructor with no dependencies.
 */
package com.galvidex.textfree.call.providers

import com.galvidex.textfree.call.fragments.CustomReplyCompactFragment
import app.fragments.CustomReplyFragmentProvider
import javax.inject.Inject

class TextfreeCustomReplyFragmentProvider @Inject constructor() : CustomReplyFragmentProvider {
    override fun get(): CustomReplyCompactFragment {
        return CustomReplyCompactFragment()
    }
}
