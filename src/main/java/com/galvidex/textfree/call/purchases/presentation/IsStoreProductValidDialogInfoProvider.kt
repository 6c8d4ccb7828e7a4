/*
 * Builds the dialog content shown when a store product fails validation, with all text resolved
 * through the injected StringProvider. Both builders give the same buttons and tag. Only the
 * message differs: the error variant formats the exception's errorCode into it.
 */
package com.galvidex.textfree.call.purchases.presentation

import com.galvidex.base.ui.dialog.DialogInfo
import errors.StoreProductValidException
import app.resources.StringIds
import app.ui.StringProvider
import javax.inject.Inject

class IsStoreProductValidDialogInfoProvider @Inject constructor(
    private val stringProvider: StringProvider
) {

    fun createDefaultDialogInfo(): DialogInfo = DialogInfo(
        message = stringProvider.getString(StringIds.message_unable_complete_purchase),
        positiveButtonText = stringProvider.getString(StringIds.ok),
        negativeButtonText = stringProvider.getString(StringIds.contact_support),
        tag = "tag_is_invalid_product"
    )

    /**
     * The tag and buttons match the default dialog, so the message is the only place the error
     * code appears.
     */
    fun createErrorDialogInfo(
        isStoreProductValidError: StoreProductValidException
    ): DialogInfo {
        return DialogInfo(
            message = stringProvider.format(
                StringIds.error_message_unable_complete_purchase,
                isStoreProductValidError.errorCode
            ),
            positiveButtonText = stringProvider.getString(StringIds.ok),
            negativeButtonText = stringProvider.getString(StringIds.contact_support),
            tag = "tag_is_invalid_product"
        )
    }

}
