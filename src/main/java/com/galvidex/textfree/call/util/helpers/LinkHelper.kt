/*
 * Provides link helpers: it tests and extracts URLs with Android's WEB_URL pattern, builds an app
 * chooser that leaves out packages the BuildManager excludes, reads support strings from resources
 * and strips mailto prefixes. The methods keep no state of their own, so each can be called on its
 * own in any order.
 */
package com.galvidex.textfree.call.util.helpers

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Patterns
import app.resources.StringIds
import com.galvidex.common.app.PingerApplication
import com.galvidex.textfree.call.app.BuildManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LinkHelper @Inject constructor(
    private val context: Context,
    private val buildManager: BuildManager
) {

    fun isHttpUrl(path: String?): Boolean {
        return path?.startsWith("http", ignoreCase = true) ?: false
    }

    /**
     * Builds one explicit intent for each matching activity, so the chooser lists only the allowed
     * targets.
     */
    fun createAppChooser(prototype: Intent, title: String?): Intent {
        val intentList = arrayListOf<Intent>()
        val resInfo = PingerApplication.getInstance().packageManager.queryIntentActivities(prototype, 0)
        if (resInfo.isNotEmpty()) {
            for (info in resInfo) {
                // Skip packages the build excludes from the chooser
                if (buildManager.isExcludedPackage(info.activityInfo.applicationInfo.packageName)) {
                    continue
                }
                // Cloning keeps the prototype's action, data and extras, while each copy is pinned
                // to one package and activity.
                val intent = prototype.clone() as Intent
                intent.setPackage(info.activityInfo.packageName)
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                intentList.add(intent)
            }
            if (intentList.size > 0) {
                // Remove last element to be used as final intent
                val finalIntent = intentList.removeAt(intentList.size - 1)

                val chooserIntent = Intent.createChooser(finalIntent, title)
                // The remaining intents are added to the chooser as extra targets; with a single
                // allowed activity this array is empty.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable>())

                return chooserIntent
            }
        }
        // This runs when nothing resolves or every resolved package is excluded, and the plain
        // chooser then lists all handlers, excluded ones included.
        return Intent.createChooser(prototype, title)
    }

    fun extractUrls(text: CharSequence): Sequence<String> {
        // The sequence is lazy and drops repeated matches, so text containing the same link twice
        // yields it once.
        return Patterns.WEB_URL.toRegex()
            .findAll(text)
            .map { it.value }
            .distinct()
    }

    fun firstUrl(content: String?): String {
        if (content.isNullOrEmpty()) {
            return ""
        }

        val m = Patterns.WEB_URL.matcher(content)
        // Only the first match counts, and null, empty or link-free content gives an empty string.
        if (m.find()) {
            return content.substring(m.start(), m.end())
        }

        return ""
    }

    /** Same as [firstUrl]. */
    fun findLink(content: String?): String = firstUrl(content)

    val supportLink: String
        get() = context.getString(StringIds.support_link)
    val supportLinkLabel: String
        get() = context.getString(StringIds.support_link)
    val unsupportedCountryMessage: String
        get() = context.getString(StringIds.unsupported_country)

    /**
     * Strips the mailto: prefix from the given address.
     */
    fun stripMailtoPrefix(email: String?): String? {
        var tempEmail = email
        // Null and empty input both return null; any other text is returned with "mailto:" taken
        // out when it starts with it.
        if (tempEmail != null && tempEmail.isNotEmpty()) {
            if (tempEmail.startsWith("mailto:")) {
                tempEmail = tempEmail.replace("mailto:", "")
            }
            return tempEmail
        }
        return null
    }

    companion object
}
