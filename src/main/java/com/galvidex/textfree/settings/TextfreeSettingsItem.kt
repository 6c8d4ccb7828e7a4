package com.galvidex.textfree.settings

import app.resources.StringIds
import com.galvidex.common.settings.SettingsItem
import com.galvidex.common.settings.SubtitleType
import com.galvidex.common.settings.usecases.GetSubscriptionInfo

/**
 * Represents [SettingsItem]s in the Settings Screen that are exclusive to this app.
 */
sealed class TextfreeSettingsItem(
    override val title: Int,
    override val subtitle: Int? = null,
    override val itemType: SubtitleType = SubtitleType.NoSubtitle,
) : SettingsItem {
    /**
     * The [SettingsItem] that offers removal of ads.
     */
    object RemoveAdsItem : TextfreeSettingsItem(title = StringIds.remove_ads)

    /**
     * The [SettingsItem] that enables access to in-app subscriptions.
     */
    data class TextfreePlusSubscription(
        val subscriptionInfo: GetSubscriptionInfo.SubscriptionInformation?,
        val showBadge: Boolean
    ) : TextfreeSettingsItem(
        title = subscriptionInfo?.activeProduct?.displayName ?: StringIds.app_subscription,
        itemType = if (subscriptionInfo != null) SubtitleType.DynamicTextSubtitle(status = subscriptionInfo.status.orEmpty())
        else SubtitleType.BadgedSubtitle(title = StringIds.upgrade, showBadge = showBadge)
    )
}
