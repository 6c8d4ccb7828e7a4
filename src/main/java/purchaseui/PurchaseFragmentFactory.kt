package purchaseui

import androidx.fragment.app.Fragment

/**
 * Creates the purchase screen of a product.
 */
interface PurchaseFragmentFactory {
    fun get(): Fragment
}
