/*
 * Chooses which incoming-call notification view to build from the SDK level and whether the app is
 * in the background. The Lazy wrappers defer creating each view until its branch is picked.
 */
package com.galvidex.textfree.call.notifications

import com.galvidex.common.app.LifecycleHandler
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotificationView
import com.galvidex.textfree.call.notifications.incomingcall.view.CustomViewIncomingCallNotification
import com.galvidex.textfree.call.notifications.incomingcall.view.NoButtonsIncomingCallNotification
import com.galvidex.textfree.call.notifications.incomingcall.view.SimpleIncomingCallNotification
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject
import javax.inject.Provider
import toothpick.Lazy

class IncomingCallNotificationViewProvider @Inject constructor(
    private val sdkChecker: SdkChecker,
    private val lifecycleHandler: LifecycleHandler,
    private val simpleIncomingNotification: Lazy<SimpleIncomingCallNotification>,
    private val customStyleIncomingNotification: Lazy<CustomViewIncomingCallNotification>,
    private val noButtonsIncomingCallNotification: Lazy<NoButtonsIncomingCallNotification>
) : Provider<IncomingCallNotificationView> {

    override fun get(): IncomingCallNotificationView {
        // Branch order matters. In the foreground on Q or later, the no-buttons view wins even on
        // S. Otherwise, S or later gets the simple view, and anything else, such as Q in the
        // background, gets the custom-view one.
        return when {
            sdkChecker.isAtLeastQ() && !lifecycleHandler.isInBackground -> {
                noButtonsIncomingCallNotification.get()
            }

            sdkChecker.isAtLeastS() -> {
                simpleIncomingNotification.get()
            }

            else -> {
                customStyleIncomingNotification.get()
            }
        }
    }
}
