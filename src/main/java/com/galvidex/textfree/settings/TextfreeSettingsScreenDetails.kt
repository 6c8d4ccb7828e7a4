/*
 * Builds the settings screen's view state. load starts the subscription, calling, texting and
 * general section loaders concurrently on the IO dispatcher. While they run, it builds the heading
 * from the formatted profile phone number. It then awaits each section in a fixed display order
 * after the account section, drops null or empty sections, and turns the debug info lines into the
 * footer.
 */
package com.galvidex.textfree.settings

import android.content.Context
import app.resources.StringIds
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.settings.Heading
import com.galvidex.common.settings.SettingsActions
import com.galvidex.common.settings.SettingsItem
import com.galvidex.common.settings.SettingsRow
import com.galvidex.common.settings.SettingsSection
import com.galvidex.common.settings.SettingsViewState
import com.galvidex.common.settings.usecases.GetSettingsDebugInfo
import com.galvidex.common.settings.usecases.GetSubscriptionInfo
import com.galvidex.textfree.call.settings.usecases.TextfreeSubscriptionVisibilityChecker
import com.galvidex.textfree.settings.usecase.CallingSection
import com.galvidex.textfree.settings.usecase.GetGeneralSectionSettings
import com.galvidex.textfree.settings.usecase.TextingSection
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import javax.inject.Inject

internal class TextfreeSettingsScreenDetails @Inject constructor(
    private val profile: FlavorProfile,
    private val getSettingsDebugInfo: GetSettingsDebugInfo,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val callingSection: CallingSection,
    private val textingSection: TextingSection,
    private val getGeneralSectionSettings: GetGeneralSectionSettings,
    private val subscriptionVisibilityChecker: TextfreeSubscriptionVisibilityChecker,
    private val getSubscriptionInfo: GetSubscriptionInfo,
    private val context: Context,
) : SettingsActions {
    /**
     * Because every async runs inside the withContext scope, a loader that throws cancels its
     * siblings and the exception propagates out of load instead of yielding a partial state.
     */
    override suspend fun load(): SettingsViewState {
        return withContext(coroutineDispatcherProvider.ioDispatcher) {
            // async execute everything concurrently
            val subscriptionSection = async { getSubscriptionSection() }
            val callSectionDeferred = async { callingSection.load() }
            val textingSectionDeferred = async { textingSection.load() }
            val generalSectionDeferred = async { getGeneralSectionSettings.load() }

            // This formatting and the string lookup run on the IO dispatcher while the four
            // loaders are still working, so they add no wait of their own.
            val formattedNumber = profile.phoneNumber.let { phoneNumberFormatter.formatPhoneNumber(it) }
            val header = context.getString(StringIds.brand_name_number, formattedNumber)
            val headingRow = Heading(header, true)
            val accountRow = SettingsSection(
                items = listOf(SettingsRow.AccountInfoRow)
            )
            // The await order does not change the result: display order comes only from the listOf
            // below, so a reordered list reorders the screen.
            val subscriptionItemsRow = subscriptionSection.await()
            val callSectionRow = callSectionDeferred.await()
            val textingSectionRow = textingSectionDeferred.await()
            val generalSettingsRow = generalSectionDeferred.await()

            // filter by non-null values only and with non-empty `items`
            val sections = listOf(accountRow, subscriptionItemsRow,
                callSectionRow, textingSectionRow, generalSettingsRow)
                .mapNotNull { it }
                .filter { it.items.isNotEmpty() }

            // debug info formatted for the footer text
            val debugInfo = getSettingsDebugInfo.getDebugInfo(false).joinToString("\n")

            // The footer joins the debug lines with newlines, so lines "a" and "b" become "a\nb".
            SettingsViewState(heading = headingRow,
                sections = sections, footer = debugInfo)
        }
    }

    /**
     * Builds the subscription items in order: remove-ads first, only when the checker reports an
     * active subscription, then the plus subscription entry.
     */
    private suspend fun getSubscriptionSection(): SettingsSection? {

        ArrayList<SettingsItem>().let { items ->
            if(subscriptionVisibilityChecker.isSubscriptionActive()) {
                items.add(TextfreeSettingsItem.RemoveAdsItem)
            }
            // The plus entry is added whatever the active check returned, carrying the loaded info
            // and whether the checker reports the subscription as absent.
            getSubscriptionInfo.load().let { info ->
                items.add(
                    TextfreeSettingsItem.TextfreePlusSubscription(
                        info, subscriptionVisibilityChecker.isSubscriptionAbsent()
                    )
                )
            }
            return items.takeIf { it.isNotEmpty() }?.let { itemList ->
                SettingsSection(StringIds.settings_subscription_header, itemList)
            }
        }
    }
}
