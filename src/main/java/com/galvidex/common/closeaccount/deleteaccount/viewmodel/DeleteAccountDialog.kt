/*
 * Names each dialog the delete account screen's state can hold.
 */
package com.galvidex.common.closeaccount.deleteaccount.viewmodel

enum class DeleteAccountDialog {
    EXPLANATION_DIALOG,
    LOADING_DIALOG,
    GENERIC_ERROR_DIALOG
}
