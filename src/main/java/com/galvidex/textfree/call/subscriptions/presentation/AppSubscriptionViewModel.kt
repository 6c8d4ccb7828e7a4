/*
 * Backs a subscription screen. refreshState and onPurchaseRequested ask the purchase-state use
 * case for a PurchaseState and fill the title, description, price, status and legal-info LiveData
 * with either upsell or active-subscription text. The purchase callbacks (started, back, failed,
 * success) log analytics whose event names depend on which kind of AnalyticsEvent is passed in.
 * One-shot UI actions leave through the SingleLiveEvent fields, while the loading flag and
 * commands leave through flows that wrap each value in ConsumableValue.
 */
package com.galvidex.textfree.call.subscriptions.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.billing2.BillingResponseCode
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.SubscriptionsDao
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.subscriptions.usecases.GetAppSubscriptionPurchaseState
import com.galvidex.textfree.call.verificationcode.purchase.presentation.VerificationCodeAnalyticsLogger
import com.galvidex.utilities.date.PingerDateUtils
import events.AnalyticsEvent
import features.FeatureFlag2
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import livedata.SingleLiveEvent
import app.purchases.PurchaseState
import resources.R
import app.ui.StringProvider
import app.analytics2.TrackingRegistry

class AppSubscriptionViewModel @Inject constructor(
    private val dateUtils: PingerDateUtils,
    private val stringProvider: StringProvider,
    private val purchaseStateUseCase: GetAppSubscriptionPurchaseState,
    private val analyticsWrapper: AnalyticsWrapper,
    private val subscriptionsDao: SubscriptionsDao,
    private val pingerBillingClient: PingerBillingClient,
    private val classOfServicesPreferences: ClassOfServicesPreferences,
    private val verificationCodeAnalyticsLogger: VerificationCodeAnalyticsLogger,
) :
    ViewModel() {
    /**
     * Each of these four event fields is set from exactly one place: purchase from
     * onPurchaseStarted, terms and privacy from the legal-info link lambdas, and manage from
     * onManageSubscriptionsClicked.
     */
    private val purchaseEvents = SingleLiveEvent<SubscriptionEvent>()
    private val termsOfUseEvents = SingleLiveEvent<SubscriptionEvent>()
    private val privacyPolicyEvents = SingleLiveEvent<SubscriptionEvent>()
    private val manageSubscriptionsEvents = SingleLiveEvent<SubscriptionEvent>()
    private val purchaseState = MutableLiveData<PurchaseState>()
    private val title = MutableLiveData<String>()
    private val description = MutableLiveData<String>()
    private val price = MutableLiveData<String>()
    private val statusText = MutableLiveData<String>()
    private val legalInfo = MutableLiveData<LegalInfo>()
    /**
     * Starts false, becomes true in onPurchaseSuccess, and goes back to false only when
     * showActiveSubscriptionState runs.
     */
    private val loading = MutableStateFlow(ConsumableValue(false))
    /**
     * With replay 1 and DROP_OLDEST, tryEmit always succeeds and only the newest command is kept,
     * so a collector that subscribes late still receives the most recent command.
     */
    private val commands = MutableSharedFlow<ConsumableValue<SubscriptionCommand>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val commandsFlow: SharedFlow<ConsumableValue<SubscriptionCommand>> get() = commands
    val legalInfoLiveData: LiveData<LegalInfo> get() = legalInfo
    val loadingFlow: Flow<ConsumableValue<Boolean>> get() = loading
    val manageSubscriptionsLiveData: LiveData<SubscriptionEvent> get() = manageSubscriptionsEvents
    val privacyPolicyLiveData: LiveData<SubscriptionEvent> get() = privacyPolicyEvents
    val purchaseLiveData: LiveData<SubscriptionEvent> get() = purchaseEvents
    val descriptionLiveData: LiveData<String> get() = description
    val priceLiveData: LiveData<String> get() = price
    val purchaseStateLiveData: LiveData<PurchaseState> get() = purchaseState
    val statusTextLiveData: LiveData<String> get() = statusText
    val titleLiveData: LiveData<String> get() = title
    val termsOfUseLiveData: LiveData<SubscriptionEvent> get() = termsOfUseEvents

    /**
     * Half-yearly reserve plan: its own description, with the status date taken from that
     * product's stored start time.
     */
    private fun showHalfYearlyReserveState() {
        description.value = stringProvider.getString(R.string.reserve_number_half_yearly_description)
        showExpiryStatus(subscriptionsDao.getStartTime(FlavoredSubscriptionProduct.ReserveNumberHalfYearly))
    }

    /**
     * Reached only for Subscription499. It shares the generic description but reads that product's
     * start time.
     */
    private fun showMonthlySubscriptionState() {
        description.value = stringProvider.getString(R.string.subscription_description)
        showExpiryStatus(subscriptionsDao.getStartTime(FlavoredSubscriptionProduct.Subscription499))
    }

    /**
     * Monthly reserve-number plan. It uses the same generic description as Subscription499 but
     * reads the start time of ReserveNumberMonthly.
     */
    private fun showDefaultSubscriptionState() {
        description.value = stringProvider.getString(R.string.subscription_description)
        showExpiryStatus(subscriptionsDao.getStartTime(FlavoredSubscriptionProduct.ReserveNumberMonthly))
    }

    /**
     * A time of zero or less leaves statusText unchanged, so any earlier status text stays on
     * screen. Otherwise the given timestamp is formatted as month-day-year and shown as "expires"
     * while Subscription499 is active, or as "renews" in every other case.
     */
    private fun showExpiryStatus(time: Long) {
        if (time > 0L) {
            statusText.value = stringProvider.format(
                if (isMonthlySubscribed()) R.string.subscription_status_expires else R.string.subscription_status_renews,
                dateUtils.formatMonthDayYear(time)
            )
        }
    }

    /**
     * The state is published before branching, so observers see every state. States outside the
     * two branches update only purchaseState and leave the texts as they were.
     */
    private fun updatePurchaseState() {
        val state = purchaseStateUseCase.getAppSubscriptionPurchaseState()
        purchaseState.value = state
        when (state) {
            PurchaseState.NOT_PURCHASED,
            PurchaseState.PURCHASE_PENDING,
            PurchaseState.GIFTED,
            -> showUpsellState()
            PurchaseState.PURCHASED_SYNCED -> showActiveSubscriptionState()
            else -> {}
        }
    }

    /**
     * The price comes from the monthly reserve product's default USD price, not from the billing
     * client. The legal info maps each link label to a lambda, and tapping the label fires the
     * matching SubscriptionEvent.
     */
    private fun showUpsellState() {
        price.value = stringProvider.format(
            R.string.purchase_price_month,
            FlavoredSubscriptionProduct.ReserveNumberMonthly.getDefaultPriceUSD()
        )
        title.value = stringProvider.getString(R.string.app_subscription_upgrade_title)
        legalInfo.value = LegalInfo(
            stringProvider.getString(R.string.upsell_terms_of_use),
            mapOf(
                Pair(stringProvider.getString(R.string.terms_of_use)) { termsOfUseEvents.value = SubscriptionEvent.TERMS_OF_USE },
                Pair(stringProvider.getString(R.string.privacy_policy)) { privacyPolicyEvents.value = SubscriptionEvent.PRIVACY_POLICY }
            )
        )
    }

    /**
     * with(pingerBillingClient) makes isSubscribed resolve on the billing client. Loading is
     * cleared first, which ends the spinner started in onPurchaseSuccess.
     */
    private fun showActiveSubscriptionState() = with(pingerBillingClient) {
        loading.tryEmit(ConsumableValue(false))
        title.value = stringProvider.getString(R.string.your_subscription)
        // Checks run from the longest period to the shortest, and the first match wins. A user
        // holding yearly and monthly is shown the yearly text. If nothing matches, the description
        // and status keep their previous values.
        when {
            isSubscribed(FlavoredSubscriptionProduct.ReserveNumberYearly) -> showYearlySubscriptionState()
            isSubscribed(FlavoredSubscriptionProduct.ReserveNumberHalfYearly) -> showHalfYearlyReserveState()
            isSubscribed(FlavoredSubscriptionProduct.ReserveNumberMonthly) -> showDefaultSubscriptionState()
            isSubscribed(FlavoredSubscriptionProduct.Subscription499) -> showMonthlySubscriptionState()
            else -> {}
        }
    }

    /**
     * Yearly reserve plan: its own description, with the status date taken from the yearly
     * product's start time.
     */
    private fun showYearlySubscriptionState() {
        description.value = stringProvider.getString(R.string.reserve_number_yearly_description)
        showExpiryStatus(subscriptionsDao.getStartTime(FlavoredSubscriptionProduct.ReserveNumberYearly))
    }

    /**
     * The event name is used both as the builder name and as the key of the logged pair. For
     * example, ("TextFree-Settings-TFPlus_Purchase_Screen", "purchase").
     */
    private fun addSubscriptionAnalyticsInfo(
        event: String,
        value: String
    ) {
        analyticsWrapper.eventBuilder(event, AnalyticsProviderId).log(Pair(event, value))
    }

    /**
     * Only used to choose between the "expires" and "renews" status strings.
     */
    private fun isMonthlySubscribed(): Boolean =
        pingerBillingClient.hasActiveSubscription(FlavoredSubscriptionProduct.Subscription499)

    /**
     * Wraps the command so a consumer can process it once; the buffer setup means the dropped
     * tryEmit result is always true.
     */
    fun postCommand(command: SubscriptionCommand) {
        commands.tryEmit(ConsumableValue(command))
    }

    /**
     * Launch purchase event
     */

    fun onPurchaseStarted(event: AnalyticsEvent?) {
        // Fires the purchase event before logging. The Settings screen event is always logged, and
        // the Ads one is logged as well when the source is Ads.
        purchaseEvents.value = SubscriptionEvent.PURCHASE
        addSubscriptionAnalyticsInfo(
            "TextFree-Settings-TFPlus_Purchase_Screen",
            "purchase"
        )

        if (event is AnalyticsEvent.Ads) {
            addSubscriptionAnalyticsInfo(
                "TextFree-Ads-TFPlus_Purchase_Screen",
                "purchase"
            )
        }
    }

    /**
     * Returning from the back button
     */

    fun onPurchaseBack(event: AnalyticsEvent?) {
        // Settings "Back" is always logged. Ads adds the ads-screen event, ContactEvent hands off
        // to the verification-code logger, and any other source logs nothing more.
        addSubscriptionAnalyticsInfo(
            "TextFree-Settings-TFPlus_Purchase_Screen",
            "Back"
        )
        if (event is AnalyticsEvent.Ads) {
            addSubscriptionAnalyticsInfo(
                "TextFree-Ads-TFPlus_Purchase_Screen",
                "Back",
            )
        } else if (event is AnalyticsEvent.ContactEvent) {
            verificationCodeAnalyticsLogger.logBack()
        }
    }

    /**
     * Failure events
     */

    fun onPurchaseFailed(failReason: BillingResponseCode, event: AnalyticsEvent?) {
        // Ads logs result pairs for both screens and then a Braze event, and SettingsRow logs the
        // Settings pair and then a Braze event. ContactEvent logs only a verification-code Braze
        // event, with no result pair. Any other source, including null, logs only the Braze abort
        // or failure event.
        if (event is AnalyticsEvent.Ads) {
            addSubscriptionAnalyticsInfo(
                "TextFree-Settings-TFPlus_Purchase_Screen-Result",
                "failed: error:${failReason.description}",
            )
            addSubscriptionAnalyticsInfo(
                "TextFree-Ads-TFPlus_Purchase_Screen-Result",
                "failed: error:${failReason.description}",
            )
            trackPurchaseFailure(failReason)
        } else if (event is AnalyticsEvent.SettingsRow) {
            addSubscriptionAnalyticsInfo(
                "TextFree-Settings-TFPlus_Purchase_Screen-Result",
                "failed: error:${failReason.description}",
            )
            trackPurchaseFailure(failReason)
        } else if (event is AnalyticsEvent.ContactEvent) {
            // Here a cancel by the user counts as an abort, and every other code counts as a
            // failure.
            if (failReason == BillingResponseCode.USER_CANCELED) {
                analyticsWrapper.eventBuilder(
                    TrackingRegistry.eventNames.PURCHASE_ABORTED_VERIFICATION_CODE_CLIENT,
                    Braze
                ).log()
            } else {
                analyticsWrapper.eventBuilder(
                    TrackingRegistry.eventNames.PURCHASE_FAILED_VERIFICATION_CODE_CLIENT,
                    Braze
                ).log()
            }
        } else {
            trackPurchaseFailure(failReason)
        }
    }

    fun onPurchaseSuccess(event: AnalyticsEvent?) {
        // Loading turns on right away. It turns off only when a later updatePurchaseState resolves
        // to PURCHASED_SYNCED.
        loading.tryEmit(ConsumableValue(true))
        // Sources not listed, including Ads and null, fall to else, and the result pair is still
        // logged with that value.
        val reason = when (event) {
            is AnalyticsEvent.SettingsRow -> "Subscribed: Settings"
            is AnalyticsEvent.ChangeNumber -> "Subscribed: Change Number Blocked"
            is AnalyticsEvent.Deeplink -> "Subscribed: Deeplink"
            is AnalyticsEvent.ContactEvent -> "Subscribed: Verification Code Message"
            else -> ""
        }
        addSubscriptionAnalyticsInfo(
            "TextFree-Settings-TFPlus_Purchase_Screen-Result",
            reason,
        )

        // ContactEvent gets the verification-code success event, and every other source gets the
        // generic one.
        if (event is AnalyticsEvent.ContactEvent) {
            analyticsWrapper.eventBuilder(
                TrackingRegistry.eventNames.PURCHASE_SUCCESSFUL_VERIFICATION_CODE_CLIENT,
                Braze
            ).log()
        } else {
            analyticsWrapper.eventBuilder(
                TrackingRegistry.eventNames.PURCHASE_SUCCESSFUL_CLIENT,
                Braze
            ).log()
        }
    }

    /**
     * USER_CANCELED maps to PURCHASE_ABORTED_CLIENT, and every other response code maps to
     * PURCHASE_FAILED_CLIENT.
     */
    private fun trackPurchaseFailure(reason: BillingResponseCode) {
        if (reason == BillingResponseCode.USER_CANCELED) {
            analyticsWrapper.eventBuilder(
                TrackingRegistry.eventNames.PURCHASE_ABORTED_CLIENT,
                Braze
            ).log()
        } else {
            analyticsWrapper.eventBuilder(
                TrackingRegistry.eventNames.PURCHASE_FAILED_CLIENT,
                Braze
            ).log()
        }
    }

    fun onManageSubscriptionsClicked() {
        manageSubscriptionsEvents.value = SubscriptionEvent.MANAGE_SUBSCRIPTIONS
    }

    fun onPurchaseRequested(event: AnalyticsEvent?) {
        // Both conditions must hold: the source is a ContactEvent and VERIFICATION_CODE is
        // enabled. The smart cast then allows event.contact. In that case a StartConversation
        // command is emitted and the purchase state is not refreshed.
        if (event is AnalyticsEvent.ContactEvent && classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.VERIFICATION_CODE)) {
            postCommand(SubscriptionCommand.StartConversation(event.contact))
        } else {
            updatePurchaseState()
        }
    }

    /**
     * Public entry point that re-reads the purchase state and redraws the texts.
     */
    fun refreshState() {
        updatePurchaseState()
    }

    /**
     * One value per SingleLiveEvent field, and each value is only ever posted to its own field.
     */
    enum class SubscriptionEvent {
        PURCHASE,
        TERMS_OF_USE,
        PRIVACY_POLICY,
        MANAGE_SUBSCRIPTIONS
    }
}
