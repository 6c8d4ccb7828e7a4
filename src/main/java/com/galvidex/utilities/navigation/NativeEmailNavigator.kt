package com.galvidex.utilities.navigation

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.galvidex.utilities.providers.IntentProvider
import com.galvidex.utilities.providers.UriProvider
import resources.R
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The defaults for subject and body are computed when a call leaves them out. An explicit null
 * suppresses them.
 */
@Singleton
class NativeEmailNavigator @Inject constructor(
    private val applicationContext: Application, // app context
    private val defaultEmailCreator: DefaultEmailCreator,
    private val intentProvider: IntentProvider,
    private val uriProvider: UriProvider,
) {

    /**
     * Creates email intent with variable destinations, without subject and body
     * @param receivers - destination emails
     * @return Intent
     */
    fun createEmailIntent(receivers: Array<String>): Intent =
        buildEmailIntent(receivers, null, null)

    /**
     * Creates email intent with variable destinations
     * @param receivers - destination emails
     * @param subject - default subject line
     * @param body - default support email body
     * @param defaultEmailAddress - cc email address
     * @return Intent
     */
    fun buildEmailIntent(
        receivers: Array<String>, subject: String? = applicationContext.getString(R.string.support_subject),
        body: String? = defaultEmailCreator.buildEmailBody(), defaultEmailAddress: String? = null
    ) = intentProvider.createActionIntent(Intent.ACTION_SENDTO)
        .apply {
            type = "message/rfc822"
            data = uriProvider.parse("mailto:")
            // EXTRA_EMAIL and EXTRA_CC take String arrays, not single strings.
            putExtra(Intent.EXTRA_EMAIL, receivers)
            // Both null and "" skip the CC extra.
            if (!defaultEmailAddress.isNullOrEmpty()) { // add cc
                putExtra(Intent.EXTRA_CC, arrayOf(defaultEmailAddress))
            }
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }

    /**
     * Opens an email chooser addressed to the default email address.
     * @param activity - the activity
     */
    fun sendDefaultEmail(activity: Activity) {
        val emailDestination = arrayOf(defaultEmailCreator.getSupportEmailAddress())
        // Nulls are passed on purpose, so the email opens with no subject or body.
        val intent = buildEmailIntent(receivers = emailDestination, subject = null, body = null)
        activity.startActivity(intentProvider.createChooser(intent, activity.getString(R.string.title_send_email)))
    }

    /**
     * Sends an email, to the default email address if no recipient is given.
     * @param activity - the context
     * @param toEmail - recipient email address
     * @param subject - email subject line
     * @param text - email body, the default body is used if null
     */
    fun sendEmail(activity: Activity, toEmail: String?, subject: String?, text: String? = null) {
        // An empty string counts as missing, just like null.
        val finalEmail = if (toEmail.isNullOrEmpty()) {
            defaultEmailCreator.getSupportEmailAddress()
        } else {
            toEmail
        }
        val destination = arrayOf(finalEmail)
        // When text is null the body argument is left out, so the default body applies. Passing
        // null would send no body instead.
        val intent = if (text == null) {
            buildEmailIntent(receivers = destination, subject = subject)
        } else {
            buildEmailIntent(receivers = destination, subject = subject, body = text)
        }

        activity.startActivity(intentProvider.createChooser(intent, activity.getString(R.string.title_send_email)))
    }
}
