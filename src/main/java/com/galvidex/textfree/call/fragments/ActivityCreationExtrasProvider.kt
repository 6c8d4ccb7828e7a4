/*
 * Returns the producer's extras when a producer exists and yields non-null. Otherwise it uses the
 * host activity's defaults, and requireActivity throws if the fragment is detached.
 */
package com.galvidex.textfree.call.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    
    override fun invoke(): CreationExtras =
             ((extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras))
}
