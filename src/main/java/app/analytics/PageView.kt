/*
 * Immutable record pairing a page URL with its page title.
 */
package app.analytics

data class PageView(val url: String, val pageTitle: String)
