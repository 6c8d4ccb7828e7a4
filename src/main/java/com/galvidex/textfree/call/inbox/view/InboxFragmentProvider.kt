/*
 * Builds an InboxFragment from optional extras, so callers need not know the concrete fragment
 * class.
 */
package com.galvidex.textfree.call.inbox.view

import android.os.Bundle

interface InboxFragmentProvider {
    fun createFragment(extras: Bundle?): InboxFragment
}
