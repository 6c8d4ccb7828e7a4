/*
 * One-off signals sent when a confirmation button dismisses or opens subscriptions.
 */
package com.galvidex.common.closeaccount.confirmation.viewmodel

sealed class CloseAccountConfirmationEvent {
    object DismissClicked : CloseAccountConfirmationEvent()
    object GoToSubscriptionClicked : CloseAccountConfirmationEvent()
}
