/*
 * Supplies a new ActiveCallFragment on each get call, meeting ActiveCallFragmentProvider through
 * an injectable constructor with no dependencies.
 */
package com.galvidex.textfree.call.providers

import com.galvidex.textfree.call.calling.view.ActiveCallFragment
import com.galvidex.textfree.call.calling.view.ActiveCallFragmentProvider
import javax.inject.Inject

class TextfreeActiveCallFragmentProvider @Inject constructor() : ActiveCallFragmentProvider {
    override fun get(): ActiveCallFragment {
        return ActiveCallFragment()
    }
}
