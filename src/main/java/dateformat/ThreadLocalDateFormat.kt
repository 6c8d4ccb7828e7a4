package dateformat

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * SimpleDateFormat is not thread-safe, so each thread gets its own instance of the pattern. A
 * null time zone keeps the default zone.
 */
open class ThreadLocalDateFormat @JvmOverloads constructor(
    private val pattern: String,
    private val timeZone: TimeZone? = null,
    private val locale: Locale = Locale.getDefault(),
) : ThreadLocal<SimpleDateFormat>() {

    override fun initialValue(): SimpleDateFormat {
        val format = SimpleDateFormat(pattern, locale)
        timeZone?.let { format.timeZone = it }
        return format
    }

    /**
     * Never null: a thread without a value gets one from [initialValue].
     */
    override fun get(): SimpleDateFormat = super.get()!!
}
