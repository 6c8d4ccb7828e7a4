/*
 * Supplies the purchase UI's fragment factory with a new PurchaseFragment instance on every get()
 * call.
 */
package com.galvidex.textfree.call.providers

import com.galvidex.textfree.call.fragments.PurchaseFragment
import purchaseui.PurchaseFragmentFactory
import javax.inject.Inject

class TextfreePurchaseFragmentProvider @Inject constructor(): PurchaseFragmentFactory {

    override fun get(): PurchaseFragment {
        return PurchaseFragment()
    }
}
