/*
 * Fetches a web page with Jsoup and copies its Open Graph meta tags into a PreviewPayload. The URL
 * gets a scheme if it lacks one, each recognised og: property goes to its payload setter through
 * the companion constants, and each fetch outcome is logged as a Firebase event.
 */
package com.galvidex.textfree.call.linkpreview

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import java.io.IOException
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import preview.PreviewPayload
import toothpick.InjectConstructor

@InjectConstructor
class JsoupPreviewDownloader(private val analytics: Analytics) {

    /**
     * Downloads and fill Preview fields using JSoup library
     * @param urlParam url
     * @return PreviewPayload payload with LinkPreview data
     * @throws [java.io.IOException]
     */
    @Throws(IOException::class)
    fun downloadPreview(urlParam: String): PreviewPayload {
        var urlRequest = urlParam
        if (!urlRequest.startsWith("http")) {
            urlRequest = "http://".plus(urlRequest)
        }

        val payload = PreviewPayload()
        try {
            // Non-HTML content types are still parsed, redirects are followed, and the request
            // gives up with an IOException after 10 seconds.
            val doc: Document = Jsoup.connect(urlRequest)
                .ignoreContentType(true)
                .userAgent("textfreeUltra 12.43.1")
                .referrer("http://www.google.com")
                .timeout(10000)
                .followRedirects(true)
                .execute()
                .parse()
            for (it: Element in doc.select("meta[property^=og:]")) {
                val property = it.attr("property")
                val content = it.attr("content")

                // Properties other than the six constants are ignored, and a repeated property
                // calls its setter again.
                when (property) {
                    TYPE -> payload.setType(content)
                    IMAGE -> payload.setImage(content)
                    TITLE -> payload.setTitle(content)
                    DESCRIPTION -> payload.setDescription(content)
                    URL -> payload.setUrl(content)
                    SITE -> payload.setSite(content)
                }
            }
            analytics.event("native_share_metadata_success").into(Firebase).log()
        } catch (e: IOException) {
            analytics.event("native_share_metadata_fail").into(Firebase).log()
            throw e
        }
        return payload
    }

    companion object {
        private const val TYPE: String = "og:type"
        private const val IMAGE: String = "og:image"
        private const val TITLE: String = "og:title"
        private const val DESCRIPTION: String = "og:description"
        private const val URL: String = "og:url"
        private const val SITE: String = "og:site_name"
    }
}
