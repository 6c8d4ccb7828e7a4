/*
 * Turns two phrases in a footer TextView into tappable links. The support-team phrase runs
 * onContactUsTapped, which logs the tap, opens an email to the support address with a localized
 * subject, and records a Close_account_action analytics event. The chat phrase only runs the
 * callback the caller passes in. The class is open, so a subclass can replace applyFooterLinks.
 */
package com.galvidex.textfree.call.util.ui

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import android.app.Activity
import android.widget.TextView
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.util.extensions.android.linkText
import com.galvidex.textfree.call.util.helpers.FeedbackEmailCreator
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import app.ui.StringProvider
import resources.SettingsFragmentProvider
import javax.inject.Inject

open class TextViewLinksCreator @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val navigationHelper: NavigationHelper,
    private val feedbackEmailCreator: FeedbackEmailCreator,
    private val analyticsWrapper: AnalyticsWrapper,
    private val stringProvider: StringProvider
) {

    private fun onContactUsTapped(activity: Activity) {
        pingerLogger.log("Contact us tapped")
        navigationHelper.sendEmail(
            activity,
            feedbackEmailCreator.getSupportEmailAddress(),
            stringProvider.getString(SettingsFragmentProvider.support_subject)
        )

        // Logged after the email intent is requested, so the event also fires if no mail app
        // handles it.
        analyticsWrapper.eventBuilder(
            "Close_account_action",
            Firebase,
            AnalyticsProviderId,
        ).log(
            "Contact_support" to "Contact_support"
        )
    }

    open fun applyFooterLinks(
        tvByTappingFooter: TextView,
        activity: Activity,
        chatClickedAction: () -> Unit
    ) {
        // Link text comes from the string provider on every call, so it matches the current
        // locale. Each tap on this link repeats the logging, email and analytics steps.
        tvByTappingFooter.linkText(
            stringProvider.getString(SettingsFragmentProvider.email_our_support_team)
        ) {
            onContactUsTapped(activity)
        }

        tvByTappingFooter.linkText(
            stringProvider.getString(SettingsFragmentProvider.chat_option)
        ) {
            // This class does no logging or analytics for chat, unlike the email link. Any
            // tracking is up to the caller's action.
            chatClickedAction.invoke()
        }
    }
}
