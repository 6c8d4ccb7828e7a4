/*
 * Context helpers that turn a StringMessage into plain or styled text, read theme and lifecycle
 * state, and leave the current task. resolveString and resolveText use the same branch order.
 * resolveText routes formatted cases through formatText, so the spans of a resource survive
 * argument substitution.
 */
package app.ui.ext

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.text.SpannedString
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import com.galvidex.base.util.StringMessage

val Context.fontScale: Float get() = resources.configuration.fontScale

fun Context.resolveString(stringMessage: StringMessage): String {
    val context = this

    // Branch order matters. A stringId of -1 means there is no resource, so formatArg's text, or
    // "" when it is null, is used. A formatArg takes precedence over a formatArgId. A formatArgId
    // is itself resolved as a string resource before formatting.
    var string = when {
        stringMessage.stringId == -1 -> stringMessage.formatArg?.toString() ?: ""
        stringMessage.formatArg != null -> context.getString(stringMessage.stringId, stringMessage.formatArg)
        stringMessage.formatArgId != null -> context.getString(stringMessage.stringId, context.getString(stringMessage.formatArgId))
        else -> context.getString(stringMessage.stringId)
    }
    if (stringMessage.shouldLowercase) {
        // Kotlin's lowercase() is locale-independent, so the result does not vary with the device
        // language.
        string = string.lowercase()
    }
    return string
}

/**
 * Converts the styled resource to HTML, runs String.format on that markup, and parses it back, so
 * bold or colored spans around placeholders are kept. trim removes the surrounding whitespace that
 * the HTML round trip can add.
 */
fun Context.formatText(@StringRes id: Int, vararg formatArgs: Any?): CharSequence =
    getText(id)
        .let(SpannedString::valueOf)
        .let { HtmlCompat.toHtml(it, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE) }
        .let { String.format(it, *formatArgs) }
        .let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) }
        .trim()

fun Context.resolveText(stringMessage: StringMessage): CharSequence {
    var text = when {
        stringMessage.stringId == -1 -> stringMessage.formatArg?.toString() ?: ""

        stringMessage.formatArg != null -> formatText(stringMessage.stringId, stringMessage.formatArg)
        stringMessage.formatArgId != null -> formatText(stringMessage.stringId, getString(stringMessage.formatArgId))
        else -> getText(stringMessage.stringId)
    }
    if (stringMessage.shouldLowercase) {
        // Lowercasing goes through toString, which drops every span, so a lowercased result is
        // always plain text.
        text = text.toString().lowercase()
    }
    return text
}

val Context.isDarkMode: Boolean
    get() = when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_YES -> true
        Configuration.UI_MODE_NIGHT_NO -> false
        else -> false
    }

/**
 * A null context is never alive. An Activity is alive only while it is neither finishing nor
 * destroyed. Any other context counts as alive.
 */
fun Context?.isContextAlive(): Boolean {
    return when (this) {
        null -> false
        is Activity -> !isDestroyed && !isFinishing
        else -> true
    }
}

/**
 * Unwraps the chain of ContextWrapper base contexts until it finds an Activity. It returns null
 * once it reaches a context that is not a wrapper.
 */
fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

fun ComponentActivity.finishTaskOrBack() {
    val activityManager =
        getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // With more than one task of this app open, the whole task is removed. Otherwise normal back
    // handling decides what happens.
    if (activityManager.appTasks.size > 1) {
        finishAndRemoveTask()
    } else {
        onBackPressed()
    }
}
