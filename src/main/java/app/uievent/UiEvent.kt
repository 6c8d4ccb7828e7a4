/*
 * Sealed set of one-shot UI events, covering conversations, calls, emergency and verification-code
 * errors, generic errors and starting the purchase screen. The when expressions over it must
 * handle every subclass.
 */
package app.uievent

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import events.AnalyticsEvent

sealed class UiEvent {
    data class StartConversation(val contact: ContactItem) : UiEvent()
    data class Call(val phoneNumberE164: String) : UiEvent()
    data class HandleEmergencyCallError(val phoneNumberE164: String) : UiEvent()
    /**
     * Kotlin compares lambdas by reference, so two instances with the same messages are equal only
     * when they share the same positiveButtonAction.
     */
    data class HandleVerificationCodeThreadSelected(
    val errorMessage: StringMessage,
    val positiveButtonMessage: StringMessage,
    val negativeButtonMessage: StringMessage,
    val positiveButtonAction: () -> Unit
    ) : UiEvent()
    data class HandleError(val errorMessage: StringMessage) : UiEvent()
    /**
     * shouldStartPurchase and startPoint travel with the product.
     */
    data class StartPurchaseScreen(
        val product: BillingProduct2,
        val shouldStartPurchase: Boolean,
        val startPoint: AnalyticsEvent
    ) : UiEvent()
}
