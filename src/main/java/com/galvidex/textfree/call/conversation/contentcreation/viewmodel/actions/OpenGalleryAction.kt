/*
 * Logs a technical analytics event named Keyboard_Photos with a Gallery pair, then sends the view
 * model a ShowDismissed command; execute does nothing else.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType.TECHNICAL
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel

internal class OpenGalleryAction(
    private val viewModel: ContentCreationViewModel,
    private val analytics: AnalyticsLogger2,
) : SuspendTask {

    /**
     * Analytics is logged first and the command is sent second; neither call's result is checked.
     */
    override suspend fun execute() {
        analytics.logEvent(TECHNICAL, "Keyboard_Photos", "Gallery" to "Gallery")
        viewModel.sendCommand(ContentCreationAction.ShowDismissed)
    }
}
