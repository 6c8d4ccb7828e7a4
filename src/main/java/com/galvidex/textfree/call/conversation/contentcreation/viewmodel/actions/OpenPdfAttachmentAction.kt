/*
 * Logs a technical AttachmentScreen_Open event with a pair built from "PDF", then sends the view
 * model a ShowNoMedia command.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.LogFrequency.ALWAYS
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType.TECHNICAL
import com.galvidex.base.util.toPairOf
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel

internal class OpenPdfAttachmentAction(
    private val viewModel: ContentCreationViewModel,
    private val analytics: AnalyticsLogger2
) : SuspendTask {

    override suspend fun execute() {
        // frequency = ALWAYS is passed explicitly here, while the other actions in these files
        // leave it out; the ShowNoMedia command is sent only after this call returns.
        analytics.logEvent(TECHNICAL, "AttachmentScreen_Open", "PDF".toPairOf(), frequency = ALWAYS)
        viewModel.sendCommand(ContentCreationAction.ShowNoMedia)
    }
}
