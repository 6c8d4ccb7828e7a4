/*
 * Maps a one-to-four star rating to a feedback e-mail string resource, and opens the app's store
 * listing with a market URI view intent. Both methods use the injected context, and a missing
 * store activity is logged and then rethrown.
 */
package com.galvidex.textfree.call.util.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.resources.StringIds
import com.galvidex.common.logger.PingerLogger
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RateUsHelper @Inject constructor(
    private val context: Context, private val versionProvider: VersionProvider, private val pingerLogger: PingerLogger
) {

    companion object {
        const val STAR_ONE: Int = 1
        const val STAR_TWO: Int = 2
        const val STAR_THREE: Int = 3
        const val STAR_FOUR: Int = 4
    }

    /**
     * Given a selected rating, get the appropriate feedback e-mail.
     *
     * There is no e-mail for the 5 star case.
     */
    fun getRatingEmail(rating: Int): String? {
        // Any rating outside 1 to 4, such as 5 or 0, returns null straight from the else branch
        // and never assigns email.
        val email: String = when (rating) {
            STAR_ONE -> context.getString(StringIds.onestar_email)
            STAR_TWO -> context.getString(StringIds.twostar_email)
            STAR_THREE -> context.getString(StringIds.threestar_email)
            STAR_FOUR -> context.getString(StringIds.fourstar_email)
            else -> return null
        }

        return email
    }

    /**
     * Open the market listing for our app
     */
    fun openMarketListing() {
        val marketUri = Uri.parse("market://details?id=" + versionProvider.applicationId)
        val rateAppIntent = Intent(Intent.ACTION_VIEW, marketUri)
        // NEW_TASK lets the listing start even when the injected context is not an activity.
        rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(rateAppIntent)
        } catch (e: ActivityNotFoundException) {
            pingerLogger.logThrowable(Level.SEVERE, e)
            // The error is rethrown after logging, so callers must handle a device with no market
            // app themselves.
            throw e
        }
    }
}
