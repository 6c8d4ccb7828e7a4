/*
 * Builds the account-hold notification's title and body from string resources and hands them to
 * the view, which posts the notification. Each call to presentNotification produces a new item and
 * asks the view to post it again.
 */
package com.galvidex.textfree.call.notifications.accounthold.presentation

import app.resources.StringIds
import app.ui.StringProvider
import javax.inject.Inject
import ui.notification.AccountHoldNotificationItem
import ui.notification.AccountHoldNotificationView
import contract.AccountHoldNotificationContract

class AccountHoldNotificationPresenter @Inject constructor(
    private val accountHoldNotificationView: AccountHoldNotificationView,
    private val stringProvider: StringProvider
) : AccountHoldNotificationContract {

    override fun presentNotification() {
        accountHoldNotificationView.showNotification(
            AccountHoldNotificationItem(
                title = stringProvider.getString(StringIds.account_hold_notification_title),
                body = stringProvider.getString(StringIds.account_hold_notification_body)
            )
        )
    }
}
