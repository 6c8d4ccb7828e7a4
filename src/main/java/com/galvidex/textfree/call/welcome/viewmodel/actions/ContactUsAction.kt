/*
 * Handles a contact-us tap on the welcome screen by logging it and sending one effect that carries
 * a support email address, a fixed subject string resource and a body built by
 * FeedbackEmailCreator.
 */
package com.galvidex.textfree.call.welcome.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.helpers.FeedbackEmailCreator
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeEffect
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeViewModel
import resources.R

internal class ContactUsAction(
    private val viewModel: WelcomeViewModel,
    private val pingerLogger: PingerLogger,
    private val feedbackEmailCreator: FeedbackEmailCreator
) : SuspendTask {

    override suspend fun execute() {
        pingerLogger.logInfo("Contact us tapped")
        // The address and body are built again on every tap; only the subject is a static
        // resource.
        viewModel.sendCommand(
            WelcomeEffect.WelcomeEffectContactUs(
                feedbackEmailCreator.getSupportEmailAddress(),
                StringMessage(R.string.invalid_credentials_customer_support_email_subject),
                feedbackEmailCreator.buildEmailBody()
            )
        )
    }
}
