/*
 * Holds the state behind a settings screen as one LiveData per row type, and the getters expose
 * each one read-only. refreshItems walks the rows that GetSettingsItems returns, in list order,
 * and fills the matching LiveData. Nothing is filled at construction, so observers see no value
 * until refreshItems runs. refreshContentPreferences and onSubscriptionChanged later rewrite only
 * their own LiveData. Every write goes through value, so these methods must run on the main
 * thread.
 */
package com.galvidex.textfree.call.settings.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.communication.domain.usecases.MarkAllMessagesAsRead
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import com.galvidex.textfree.call.configuration.CommunicationsConfigurationProvider
import com.galvidex.textfree.call.settings.usecases.GetSettingsItems
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import minutes.MinutesVisibilityChecker
import resources.R
import settingsitems.SettingsListItem
import app.ui.StringProvider
import subscription.SubscriptionVisibilityChecker

class SettingsViewModel @Inject constructor(
    private val getSettingsItems: GetSettingsItems,
    private val subscriptionVisibilityChecker: SubscriptionVisibilityChecker,
    private val minutesVisibilityChecker: MinutesVisibilityChecker,
    private val profile: UserProfile,
    private val stringProvider: StringProvider,
    private val pingerBillingClient: PingerBillingClient,
    private val communicationsConfigurationProvider: CommunicationsConfigurationProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val markAllMessagesAsRead: MarkAllMessagesAsRead,
) : ViewModel() {

    /**
     * Only this class writes these fields. A row missing from the latest list leaves its field
     * untouched, so observers keep any earlier value.
     */
    private val contentPreferences = MutableLiveData<SettingsItem>()
    private val callNotifications = MutableLiveData<SettingsItem>()
    private val subscriptionVisible = MutableLiveData<Boolean>()
    private val minutesVisible = MutableLiveData<Boolean>()
    private val subscriptionState = MutableLiveData<Pair<Boolean, SubscriptionProduct>>()

    /**
     * Reads the profile flag at call time, so each call reflects the current setting. Both
     * refreshItems and refreshContentPreferences use it, so they build the same title and the same
     * on/off subtitle.
     */
    private fun buildContentPreferencesItem(): SettingsItem {
        return SettingsItem(
            title = stringProvider.getString(R.string.content_preferences),
            subtitle = if (profile.isContentPreferencesEnabled()) {
                stringProvider.getString(R.string.on)
            } else {
                stringProvider.getString(R.string.off)
            },
        )
    }

    // The first product the billing client reports, in order of preference; otherwise the default one
    private fun findSubscriptionProduct(): SubscriptionProduct {
        return when {
            pingerBillingClient.isSubscribed(FlavoredSubscriptionProduct.PrimaryPlan) -> {
                FlavoredSubscriptionProduct.PrimaryPlan
            }
            pingerBillingClient.isSubscribed(FlavoredSubscriptionProduct.SecondaryPlan) -> {
                FlavoredSubscriptionProduct.SecondaryPlan
            }
            pingerBillingClient.isSubscribed(FlavoredSubscriptionProduct.TertiaryPlan) -> {
                FlavoredSubscriptionProduct.TertiaryPlan
            }
            else -> {
                // Reached when the billing client reports none of the three plans as subscribed,
                // so the product half of the pair is never null.
                FlavoredSubscriptionProduct.DefaultPlan
            }
        }
    }

    /**
     * Only ever sets subscriptionVisible and minutesVisible to true; a later list that lacks those
     * rows does not hide them here.
     */
    fun refreshItems() {
        getSettingsItems.getItems().forEach { item ->
            when (item) {
                is SettingsListItem.Subscription -> {
                    subscriptionVisible.value = true
                }
                is SettingsListItem.SubscriptionState -> {
                    // The active flag and the product come from different sources. For example,
                    // the pair holds true with DefaultPlan if the checker reports an active
                    // subscription while the billing client reports none of the three plans.
                    subscriptionState.value =
                        Pair(subscriptionVisibilityChecker.isSubscriptionActive(), findSubscriptionProduct())
                }
                is SettingsListItem.Minutes -> {
                    minutesVisible.value = true
                }
                is SettingsListItem.CallNotifications -> {
                    // Unlike the content preferences row, this row has a fixed title, no subtitle
                    // and a forward icon.
                    callNotifications.value =
                        SettingsItem(
                            title = stringProvider.getString(R.string.text_call_notifications),
                            forwardIcon = true,
                        )
                }
                is SettingsListItem.ContentPreferences -> {
                    contentPreferences.value = buildContentPreferencesItem()
                }
            }
        }
    }

    /**
     * Provide current content preferences LiveData to observe.
     *
     * @return [LiveData] observable for content preferences.
     */
    fun getContentPreferences(): LiveData<SettingsItem> = contentPreferences

    /**
     * Provide current subscription state to observe.
     *
     * @return [LiveData] observable for subscription state.
     */
    fun getSubscriptionState(): LiveData<Pair<Boolean, SubscriptionProduct>> = subscriptionState

    /**
     * Provide current Call Notifications to observe.
     *
     * @return [LiveData] observable for Call Notifications.
     */
    fun getCallNotifications(): LiveData<SettingsItem> = callNotifications

    /**
     * Provide current minutes visibility state to observe.
     *
     * @return [LiveData] observable for minutes visibility.
     */
    fun getMinutesVisible(): LiveData<Boolean> = minutesVisible

    /**
     * Check if Communications Service is enabled.
     *
     * @return `boolean` indicating if the service is enabled.
     */
    fun isCommunicationsEnabled(): Boolean = communicationsConfigurationProvider.isCommunicationsEnabled()

    /**
     * Provide current subscription visibility state to observe.
     *
     * @return [LiveData] observable for subscription visibility.
     */
    fun getSubscriptionVisible(): LiveData<Boolean> = subscriptionVisible

    fun onMarkAllMessagesAsRead() {
        // Builds a new scope on the background dispatcher instead of using viewModelScope, so
        // clearing the ViewModel does not cancel this work. The Job is not kept, so callers cannot
        // wait for it or cancel it.
        CoroutineScope(coroutineDispatcherProvider.backgroundDispatcher()).launch {
            markAllMessagesAsRead()
        }
    }

    /** Refresh Content Preferences state. */
    fun refreshContentPreferences() {
        // Rewrites only this LiveData, which updates the subtitle without rebuilding the other
        // rows.
        contentPreferences.value = buildContentPreferencesItem()
    }

    /**
     * Called when a subscription state changed, so we can update subscription state and minutes visibility.
     */
    fun onSubscriptionChanged() {
        // viewModelScope runs on the main dispatcher, which the value writes need, and it is
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            subscriptionState.value =
                Pair(subscriptionVisibilityChecker.isSubscriptionActive(), findSubscriptionProduct())
            // Unlike refreshItems, this can set minutesVisible to false, because it writes the
            // checker's result directly.
            minutesVisible.value = minutesVisibilityChecker.shouldShowMinutes()
        }
    }

}
