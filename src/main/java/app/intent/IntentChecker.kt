package app.intent

import android.content.Intent

/**
 * Kotlin's non-null Intent parameter type makes every caller pass a real intent.
 */
object IntentChecker {
    // Only enforces that the intent is non-null.
    fun checkIntent(intent: Intent) {
    }
}
