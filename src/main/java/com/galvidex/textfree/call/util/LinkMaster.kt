package com.galvidex.textfree.call.util

import android.content.Context
import android.net.Uri
import com.galvidex.textfree.call.beans.InfoBarText
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Resolves the app's own links (app_scheme://action?app=...&referrer=...) to the action they
 * name: an in-app screen or setting (InfoBarText) or a purchase/upsell action (TFDeepLink).
 */
@Singleton
class LinkMaster @Inject constructor() {

    /**
     * What a link resolves to.
     */
    interface LinkResult {
        /**
         * Whether the link can only be followed by a signed-in user.
         */
        fun hasToBeLoggedIn(): Boolean
    }

    /**
     * The action named by uri, or null when uri is not one of the app's links or names no known
     * action. The action is the link's host; its app and referrer query parameters go to a
     * TFDeepLink result.
     */
    fun resolve(
        phoneNumberValidator: PhoneNumberValidator,
        uri: Uri?,
        stringToEnumConverter: StringToEnumConverter,
        context: Context
    ): LinkResult? {
        if (uri == null || uri.scheme !in getSupportedSchemes()) {
            return null
        }
        val action = uri.host?.takeIf { it.isNotBlank() } ?: return null
        return stringToEnumConverter.findEnumByText(InfoBarText::class.java, action)
            ?: stringToEnumConverter.findEnumByText(
                TFDeepLink::class.java,
                action,
                uri.getQueryParameter(QUERY_APP).orEmpty(),
                uri.getQueryParameter(QUERY_REFERRER).orEmpty()
            )
    }

    fun findLink(
        phoneNumberValidator: PhoneNumberValidator,
        uri: Uri?,
        stringToEnumConverter: StringToEnumConverter,
        context: Context
    ): LinkResult? = resolve(phoneNumberValidator, uri, stringToEnumConverter, context)

    fun resolveLink(
        phoneNumberValidator: PhoneNumberValidator,
        inputUri: Uri?,
        stringToEnumConverter: StringToEnumConverter,
        application: Context
    ): LinkResult? = resolve(phoneNumberValidator, inputUri, stringToEnumConverter, application)

    fun isDeepLink(url: String?): Boolean = isDeeplink(url)

    /**
     * A redirect (it may be URL-encoded) may be followed when it is one of the app's links or an
     * https address.
     */
    fun isAllowedRedirect(url: String): Boolean {
        val decoded = Uri.decode(url)
        return isDeeplink(decoded) || Uri.parse(decoded).scheme.equals("https", ignoreCase = true)
    }

    companion object {
        private const val APP_SCHEME = "textfree"
        private const val QUERY_APP = "app"
        private const val QUERY_REFERRER = "referrer"

        /**
         * The URI schemes of the app's own links.
         */
        @JvmStatic
        fun getSupportedSchemes(): List<String> = listOf(APP_SCHEME)

        /**
         * Whether url is one of the app's own links.
         */
        @JvmStatic
        fun isDeeplink(url: String?): Boolean =
            !url.isNullOrBlank() && Uri.parse(url).scheme in getSupportedSchemes()

        /**
         * The action texts that the app's links can name.
         */
        @JvmStatic
        fun getLinks(): List<String> = TFDeepLink.values().map { it.getText() }
    }
}
