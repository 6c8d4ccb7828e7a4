/*
 * Returns a fresh AreaCodesFragment on every get call, bound to the AreaCodesFragmentProvider
 * interface for injection.
 */
package com.galvidex.textfree.call.providers

import com.galvidex.textfree.call.fragments.AreaCodesFragment
import app.fragments.AreaCodesFragmentProvider
import javax.inject.Inject

class TextfreeAreaCodesFragmentProvider @Inject constructor() : AreaCodesFragmentProvider {
    override fun get(): AreaCodesFragment {
        return AreaCodesFragment()
    }
}
