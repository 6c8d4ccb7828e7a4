/*
 * Implements LimitedStateNotificationContract with an injected view and string provider, but
 * declares no members, so it adds nothing beyond what the contract defines.
 */
package com.galvidex.textfree.call.notifications.limitedstate.presentation

import contract.LimitedStateNotificationContract
import app.ui.StringProvider
import app.limitedstate.LimitedStateNotificationView
import javax.inject.Inject

class LimitedStateNotificationPresenter @Inject constructor(
    private val limitedStateNotificationView: LimitedStateNotificationView,
    private val stringProvider: StringProvider,
) : LimitedStateNotificationContract {
}
