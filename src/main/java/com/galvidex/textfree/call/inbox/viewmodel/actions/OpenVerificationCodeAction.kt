/*
 * Handles a tap on a verification code item. If the class-of-service preferences enable the
 * verification code feature, it calls the unmask use case. Otherwise it sends the view model a
 * StartPurchaseScreen command for the monthly reserve-number product. TextfreeInboxItemClickAction
 * calls it directly rather than through intent dispatch.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.StartPurchaseScreen
import com.galvidex.textfree.call.verificationcode.domain.usecases.UnmaskVerificationCodes
import events.AnalyticsEvent
import features.FeatureFlag2
import inbox.VerificationInboxItem
import javax.inject.Inject

class OpenVerificationCodeAction @Inject constructor(
    private val classOfServicesPreferences: ClassOfServicesPreferences,
    private val unmaskVerificationCodes: UnmaskVerificationCodes,
) {
    suspend fun execute(viewModel: InboxViewModel, inboxItem: VerificationInboxItem) {
        if (classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.VERIFICATION_CODE)) {
            unmaskVerificationCodes()
        } else {
            // shouldStartPurchase is false, so the purchase screen opens without starting a
            // purchase; the item's contact is carried in the upsell start point.
            viewModel.sendCommand(
                StartPurchaseScreen(
                    product = FlavoredSubscriptionProduct.ReserveNumberMonthly,
                    shouldStartPurchase = false,
                    startPoint = AnalyticsEvent.VerificationCodeUpsell(
                        contact = inboxItem.contact
                    )
                )
            )
        }
    }
}
