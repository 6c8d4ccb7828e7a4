/*
 * Backs an upsell screen for the monthly subscription by exposing a description string and two
 * event streams, and it logs each button tap to analytics under one shared event name with a
 * different value per tap. The view calls loadSecondDescription to fill the description, which
 * formats the product's default USD price into a string resource. A maybe-later tap emits on the
 * dismiss stream and a purchase tap emits on the purchase stream. A close tap only logs.
 */
package com.galvidex.textfree.call.upsellsubscription.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import javax.inject.Inject
import livedata.SingleLiveEvent
import app.resources.StringIds
import app.ui.StringProvider

class UpsellSubscriptionViewModel @Inject constructor(
    private val stringProvider: StringProvider,
    private val analyticsWrapper: AnalyticsWrapper,
) : ViewModel() {

    enum class PurchaseChoice {
        MAYBE_LATER,
        PURCHASE,
    }

    private val description = MutableLiveData<String>()
    /**
     * Purchase and dismiss choices go out on separate streams, so an observer subscribes only to
     * the outcome it acts on, even though both carry the same PurchaseChoice type.
     */
    private val purchaseEvents = SingleLiveEvent<PurchaseChoice>()
    private val dismissEvents = SingleLiveEvent<PurchaseChoice>()

    val dismissEventsLiveData: LiveData<PurchaseChoice>
        get() = dismissEvents

    fun getPurchaseEvents(): LiveData<PurchaseChoice> {
        return purchaseEvents
    }

    fun getDescription(): LiveData<String> {
        return description
    }

    fun onMaybeLaterClicked() {
        dismissEvents.value = PurchaseChoice.MAYBE_LATER
        analyticsWrapper.eventBuilder("TextFree-Signup-TFPlus_Upsell", AnalyticsProviderId)
            .log(
                "TextFree-Signup-TFPlus_Upsell" to "maybe_later",
            )
    }

    fun onPurchaseClicked() {
        purchaseEvents.value = PurchaseChoice.PURCHASE
        analyticsWrapper.eventBuilder("TextFree-Signup-TFPlus_Upsell", AnalyticsProviderId)
            .log(
                "TextFree-Signup-TFPlus_Upsell" to "purchase",
            )
    }

    /**
     * Only this handler emits no event, so any change on screen after a close has to come from the
     * view's own handling.
     */
    fun onCloseClicked() {
        analyticsWrapper.eventBuilder("TextFree-Signup-TFPlus_Upsell", AnalyticsProviderId)
            .log(
                "TextFree-Signup-TFPlus_Upsell" to "close",
            )
    }

    fun loadSecondDescription() {
        // The price comes from the product's fixed default USD price and not from billing data, so
        // the text shows that default value whatever the user's store currency is.
        val price = FlavoredSubscriptionProduct.ReserveNumberMonthly.getDefaultPriceUSD()
        description.value = stringProvider.format(StringIds.upsell_second_description, price)
    }
}
