/*
 * Builds a `BrazePurchaseInAppMessage` only when the message's extras contain the NotDismissFS
 * key, and carries that key's value parsed as a boolean.
 */
package com.galvidex.common.braze.purchase

import com.braze.models.inappmessage.IInAppMessage
import toothpick.InjectConstructor

@InjectConstructor
class DynamicPurchaseInAppConverter {

    private fun IInAppMessage.hasNotDismissFlag(): Boolean {
        return (extras ?: emptyMap()).containsKey(NOT_DISMISS_FS_KEY)
    }

    fun convert(iInAppMessage: IInAppMessage): BrazePurchaseInAppMessage? {
        if (!iInAppMessage.hasNotDismissFlag()) {
            return null
        }
        // `toBoolean` is true only for "true" in any letter case, so a value such as "yes" gives
        // false.
        val dynamicPurchaseNotDismissAllowed =
            iInAppMessage
                .extras
                ?.getOrDefault(NOT_DISMISS_FS_KEY, "false")
                ?.toBoolean() ?: false

        return BrazePurchaseInAppMessage(dynamicPurchaseNotDismissAllowed, iInAppMessage)
    }

    companion object {
        private const val NOT_DISMISS_FS_KEY = "NotDismissFS"
    }
}
