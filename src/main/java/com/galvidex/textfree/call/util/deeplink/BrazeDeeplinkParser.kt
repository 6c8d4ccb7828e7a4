/*
 * Reads Braze data out of a raw deeplink string using substring operations, with no URI parsing:
 * attribute pairs, event names, the redirect URL and the redirect's InfoBarText type.
 */
package com.galvidex.textfree.call.util.deeplink

import com.galvidex.textfree.call.beans.InfoBarText
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter
import javax.inject.Inject

class BrazeDeeplinkParser @Inject constructor(private val stringToEnumConverter: StringToEnumConverter) {

    /**
     * Takes the text between "attributes=" and the next "&" (or the end of the string), splits it
     * on "%3B", then splits each piece at its first "%3A". "attributes=a%3A1%3Bb&x" gives (a,1)
     * and (b,b).
     */
    fun parseAttributes(deeplink: String): List<Pair<String, String>> = deeplink
        .substringAfter("attributes=", "")
        .substringBefore("&", deeplink.substringAfter("attributes=", ""))
        .takeIf { it.isNotEmpty() }
        ?.split("%3B")
        ?.map { it.substringBefore("%3A") to it.substringAfter("%3A") }
        ?: emptyList()

    fun parseEvents(deeplink: String): List<String> = deeplink
        .substringAfter("events=", "")
        .substringBefore("&", deeplink.substringAfter("events=", ""))
        .takeIf { it.isNotEmpty() }
        ?.split("%3B")
        ?: emptyList()

    /**
     * Matches the text after the last "%3D" of the redirect URL, or the whole URL if it has none.
     */
    fun parseRedirectType(deeplink: String): InfoBarText? =
        stringToEnumConverter.findEnumByText(InfoBarText::class.java, parseRedirectUrl(deeplink).substringAfterLast("%3D"))

    fun parseRedirectUrl(deeplink: String): String = deeplink.substringAfter("redirectUrl=", "")

    fun hasDeeplinkData(deeplink: String) = parseEvents(deeplink).isNotEmpty() || parseAttributes(deeplink).isNotEmpty()
}
