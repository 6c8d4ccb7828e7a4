/*
 * Resolves a direct-link Uri through LinkMaster. For a signed-in user following a link that needs
 * login, it asks DirectLinkHandler for the billing product and logs to Firebase analytics if none
 * is found.
 */
package com.galvidex.textfree.call.util.deeplink

import android.content.Context
import android.net.Uri
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import com.galvidex.textfree.call.util.LinkMaster
import com.galvidex.textfree.call.util.TextActionSource
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject

class DirectDeeplinkParser @Inject constructor(
    private val phoneNumberValidator: PhoneNumberValidator,
    private val directLinkHandler: DirectLinkHandler,
    private val service: TFService,
    private val stringToEnumConverter: StringToEnumConverter,
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger,
    private val linkMaster: LinkMaster,
) {

    fun parseDirectLink(
        uri: Uri,
        context: Context
    ): BillingProduct2? {
        val linkResult = linkMaster.resolve(phoneNumberValidator, uri, stringToEnumConverter, context)
        // The equality check plus the last check pass only when the link needs login and the
        // service is signed in. Links that need no login, and signed-out users, fall through to
        // null.
        if (linkResult != null && linkResult.hasToBeLoggedIn() == service.isSignedIn() && linkResult.hasToBeLoggedIn()) {
            (linkResult as? TextActionSource)?.let { linkReferredSource ->
                return directLinkHandler.handleLink(linkReferredSource).also { product ->
                    if (product == null)
                        firebaseAnalyticsEventsLogger.logProductNotFound(linkReferredSource)
                }
            }
        }
        // Also reached when the resolved link is not a TextActionSource.
        return null
    }
}
