/*
 * Creates a new TextFreeInboxFragment on each call and passes the extras through unchanged as its
 * arguments, which may be null.
 */
package com.galvidex.textfree.call.inbox.view

import android.os.Bundle

import javax.inject.Inject

class TextFreeInboxFragmentProvider @Inject constructor() : InboxFragmentProvider {
    override fun createFragment(extras: Bundle?): InboxFragment {
        return TextFreeInboxFragment().apply {
            arguments = extras
        }
    }
}
