/*
 * Implements NumberSearchFragmentProvider by returning a new TextfreeNumberSearchFragment on each
 * get call, with no instance kept between calls.
 */
package com.galvidex.textfree.call.providers

import com.galvidex.textfree.call.fragments.TextfreeNumberSearchFragment
import app.fragments.NumberSearchFragmentProvider
import javax.inject.Inject

class TextfreeNumberSearchFragmentProvider @Inject constructor() : NumberSearchFragmentProvider {
    override fun get(): TextfreeNumberSearchFragment {
        return TextfreeNumberSearchFragment()
    }
}
