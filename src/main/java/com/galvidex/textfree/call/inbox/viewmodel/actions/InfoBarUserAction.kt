/*
 * One task is built for one info bar event and acts once when execute runs. Each branch reports to
 * the logging helper on the IO dispatcher. withContext suspends until that report returns, so any
 * follow-up runs only after logging has finished. The follow-up is opening the link after an
 * action tap, or deleting the bar after a cancel. An impression is only reported and has no
 * follow-up.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import app.messaging4.BsmInfo
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase
import com.galvidex.textfree.call.inbox.viewmodel.InboxEffect
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.logging.BSMLogUtil
import com.galvidex.textfree.call.logging.BrazeWrapper
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import kotlinx.coroutines.withContext

/**
 * Handles what the user did with an info bar: reports its impression, opens its link when its
 * button is tapped, and removes it when it is closed. Clicks and impressions are reported only for
 * info bars that ask for it.
 */
internal class InfoBarUserAction(
    private val viewModel: InboxViewModel,
    private val infoBarAction: InfoBarEvent,
    private val bsm: BsmInfo,
    private val deleteInfoBarUseCase: DeleteInfoBarUseCase,
    private val bsmLogUtil: BSMLogUtil,
    private val pingerBrazeLogger: PingerBrazeLogger,
    private val bsmGateway: BSMGateway,
    private val brazeWrapper: BrazeWrapper,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : SuspendTask {

    override suspend fun execute() {
        when (infoBarAction) {
            InfoBarEvent.INFO_BAR_IMPRESSION -> withContext(coroutineDispatcherProvider.ioDispatcher) {
                bsmLogUtil.logInboxImpression(bsm, pingerBrazeLogger, bsmGateway, brazeWrapper)
            }

            InfoBarEvent.INFO_BAR_ACTION_CLICKED -> {
                withContext(coroutineDispatcherProvider.ioDispatcher) {
                    // true marks the action button and false the cancel button (see the cancel
                    // branch). The event name tells the report which button was pressed.
                    bsmLogUtil.handleButtonClick(true, bsm, bsmGateway, EVENT_ACTION_CLICKED, brazeWrapper)
                }
                // An empty ctaUrl means the button has no link: the click is still reported, but
                // nothing opens.
                if (bsm.ctaUrl.isNotEmpty()) {
                    // Sent only after the withContext block returns, so if the report throws, the
                    // link is not opened.
                    viewModel.sendCommand(InboxEffect.OpenLink(bsm.ctaUrl))
                }
            }

            InfoBarEvent.INFO_BAR_CANCEL_CLICKED -> {
                withContext(coroutineDispatcherProvider.ioDispatcher) {
                    bsmLogUtil.handleButtonClick(false, bsm, bsmGateway, EVENT_CANCEL_CLICKED, brazeWrapper)
                }
                // Runs on the caller's dispatcher, not IO, and only after the cancel report has
                // returned.
                deleteInfoBarUseCase(bsm)
            }
        }
    }

    /**
     * These names are passed to handleButtonClick to tag which button the report is for.
     */
    private companion object {
        const val EVENT_ACTION_CLICKED = "info_bar_action_clicked"
        const val EVENT_CANCEL_CLICKED = "info_bar_cancel_clicked"
    }
}
