package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2

/**
 * An action that logs the analytics event for undoing a pending inbox deletion.
 */
internal class UndoDeleteAction(
    private val analytics: AnalyticsLogger2
) : SuspendTask {
    /**
     * Only logs the event; it sends nothing to the view model.
     */
    override suspend fun execute() {
        analytics.logEvent(AnalyticsLogger2.AnalyticType.CLIENT, "inbox_undo_delete")
    }
}
