package com.galvidex.textfree.call.inbox.converters

import account.api.AccountRepository
import app.infobar.CommonInfoBar
import app.infobar.InfoBarLevel
import app.messaging4.BsmInfo
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.base.util.isWebUrl
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject

/**
 * Converts a [CommonInfoBar] into a [BsmInfo].
 */
class CommonInfoBarToBsmInfoConverter @Inject constructor(
    private val stringProvider: StringProvider,
    private val accountRepository: AccountRepository,
    private val systemTimeProvider: SystemTimeProvider,
) {

    /**
     * A label is kept only when there is a non-empty action to attach it to. Otherwise both
     * ctaText and ctaUrl end up empty.
     */
    fun convert(infoBar: CommonInfoBar, message: String, accountId: String?): BsmInfo {
        // A ctaTextId of 0 means no label, so no string lookup is made.
        val actionText = if (infoBar.ctaTextId == 0) "" else stringProvider.getString(infoBar.ctaTextId)
        // An explicit ctaUrlCore wins. The ctaUrlCoreId resource is read only when ctaUrlCore is
        // null.
        val actionValue = buildActionUrl(infoBar.ctaUrlCore ?: stringProvider.getString(infoBar.ctaUrlCoreId))
        // The time is read once so timeStampExpiration is offset from the same createdAt stored on
        // the result.
        val createdAt = systemTimeProvider.currentTimeMillis()
        return BsmInfo(
            backendId = infoBar.clientUniqueId,
            accountId = resolveAccountId(infoBar.infoBarLevel, accountId),
            message = message,
            ctaText = if (actionValue.isNotEmpty()) actionText else "",
            ctaUrl = actionValue,
            priority = infoBar.priority,
            duration = infoBar.durationMinutes / 60000,
            timeStamp = createdAt,
            timeStampExpiration = createdAt + infoBar.durationMinutes,
            isDismissible = infoBar.isDismissible,
        )
    }

    private fun buildActionUrl(core: String): String {
        // Empty values and web URLs pass through unchanged. Any other value becomes the action
        // query parameter of an app-scheme link.
        return if (core.isEmpty() || core.isWebUrl()) {
            core
        } else {
            "${stringProvider.getString(StringIds.app_scheme)}://www.company.example?action=$core"
        }
    }

    /**
     * USER-level bars carry no account. ACCOUNT-level bars fall back to the active account when
     * the given id is null or empty.
     */
    private fun resolveAccountId(infoBarLevel: InfoBarLevel, accountId: String?): String? {
        return when (infoBarLevel) {
            InfoBarLevel.USER -> null
            InfoBarLevel.ACCOUNT -> {
                if (accountId.isNullOrEmpty()) {
                    accountRepository.getActiveAccount()?.id
                } else {
                    accountId
                }
            }
        }
    }
}
