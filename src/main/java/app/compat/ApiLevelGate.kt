package app.compat

import api34.Api34RandomSource
import platform.DelegateFactory
import random.RandomSource

/**
 * Reads android.os.Build.VERSION.SDK_INT via reflection. Uses the API 34
 * delegate when the level is unknown or at least 34; otherwise falls back to
 * the superclass.
 */
open class ApiLevelGate : DelegateFactory() {

    override fun createDelegate(): RandomSource {
        val level = SdkLevel.value
        // An unreadable level counts as new enough, so the API 34 source is chosen whenever
        // SDK_INT cannot be read.
        val atLeast = level == null || level >= 34
        return if (atLeast) Api34RandomSource() else super.createDelegate()
    }

    // Read once; null when unavailable or not positive.
    private object SdkLevel {
        @JvmField
        val value: Int? = run {
            val raw = try {
                val cls = Class.forName("android.os.Build\$VERSION")
                cls.getField("SDK_INT").get(null) as? Int
            } catch (_: Throwable) {
                null
            }
            // Zero or negative readings are treated like a failed read.
            val acceptable = raw != null && raw > 0
            if (acceptable) raw else null
        }
    }
}
