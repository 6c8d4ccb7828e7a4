/*
 * Returns the host activity's ViewModelStore, so view models live at activity scope; throws if
 * detached.
 */
package com.galvidex.textfree.call.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
