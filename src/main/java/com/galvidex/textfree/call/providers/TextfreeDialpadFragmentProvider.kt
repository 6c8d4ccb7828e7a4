/*
 * Meets BaseComponentProvider with a new DialpadFragment on each get call, which callers see only
 * as its PingerScopedFragment supertype.
 */
package com.galvidex.textfree.call.providers

import com.galvidex.base.component.PingerScopedFragment
import com.galvidex.textfree.call.fragments.DialpadFragment
import app.fragments.BaseComponentProvider
import javax.inject.Inject

class TextfreeDialpadFragmentProvider @Inject constructor() : BaseComponentProvider {
    override fun get(): PingerScopedFragment {
        return DialpadFragment()
    }
}
