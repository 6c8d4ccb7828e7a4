package com.galvidex.common.braze.purchase

import com.braze.models.inappmessage.IInAppMessage
import javax.inject.Inject

/**
 * Helps to create [BrazePurchaseInAppMessage] out of generic [IInAppMessage]. This is helpful when
 * working with purchase in app messages trough native application UI.
 */
class BrazePurchaseInAppConverter @Inject constructor() {

    /**
     * Tries to create [BrazePurchaseInAppMessage] from generic [IInAppMessage]. Returns null if both
     * [NOT_DISMIS_FLAG] and [VERIFICATION_CODE_UPSELL_PURCHASE_FLAG] are missing from the message.
     */
    fun toPurchaseMessage(iInAppMessage: IInAppMessage): BrazePurchaseInAppMessage? {
        // The NotDismissFS check runs first. When both keys are present, that key's own value
        // decides, even if it is false.
        return when {
            hasNotDismissFlag(iInAppMessage) -> {
                // String.toBoolean is true only for "true" in any letter case. Any other value,
                // such as "yes" or "1", gives false.
                val notDismiss =
                    iInAppMessage.extras?.getOrDefault(NOT_DISMIS_FLAG, DEFAULT_VALUE)?.toBoolean() ?: false
                BrazePurchaseInAppMessage(notDismiss = notDismiss, brazeMessage = iInAppMessage)
            }
            // The presence of this key alone forces notDismiss to true. Its value is never read.
            hasVerificationCodeUpsell(iInAppMessage) -> {
                BrazePurchaseInAppMessage(notDismiss = true, brazeMessage = iInAppMessage)
            }
            else -> null
        }
    }

    /**
     * Checks if the [iInAppMessage] contains a [NOT_DISMIS_FLAG] value.
     */
    private fun hasNotDismissFlag(iInAppMessage: IInAppMessage): Boolean =
        iInAppMessage.extras?.containsKey(NOT_DISMIS_FLAG) ?: false

    /**
     * Checks if the [iInAppMessage] contains a [VERIFICATION_CODE_UPSELL_PURCHASE_FLAG] value.
     */
    private fun hasVerificationCodeUpsell(iInAppMessage: IInAppMessage): Boolean =
        iInAppMessage.extras?.containsKey(VERIFICATION_CODE_UPSELL_PURCHASE_FLAG) ?: false

    companion object {
        private const val NOT_DISMIS_FLAG = "NotDismissFS"
        private const val VERIFICATION_CODE_UPSELL_PURCHASE_FLAG = "VerificationCodeUpsell"

        /**
         * This fallback is parsed like a stored value and gives false.
         */
        private const val DEFAULT_VALUE = "false"
    }
}
