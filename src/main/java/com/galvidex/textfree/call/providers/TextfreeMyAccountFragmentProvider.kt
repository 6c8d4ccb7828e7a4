/*
 * Returns a new TextfreeMyAccountFragment on every get call, bound to the
 * MyAccountFragmentProvider interface for injection.
 */
package com.galvidex.textfree.call.providers

import com.galvidex.textfree.call.fragments.TextfreeMyAccountFragment
import app.fragments.MyAccountFragmentProvider
import javax.inject.Inject

class TextfreeMyAccountFragmentProvider @Inject constructor() : MyAccountFragmentProvider {
    override fun get(): TextfreeMyAccountFragment = TextfreeMyAccountFragment()
}
