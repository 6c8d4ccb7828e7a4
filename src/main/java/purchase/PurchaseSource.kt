package purchase

import java.io.Serializable
import navigation.EntryPoint

/**
 * Where a purchase was started from; it travels to the purchase screen for analytics.
 */
sealed class PurchaseSource(val source: String) : Serializable {

    /** The user tried a call that the free plan does not allow. */
    class LimitedCallAttemptEvent : PurchaseSource("limited_call_attempt")

    /** A conversation screen. */
    class Conversation : PurchaseSource("conversation")

    /** One of the app's entry points. */
    class FromEntryPoint(entryPoint: EntryPoint) : PurchaseSource(entryPoint.location)

    companion object {
        @JvmStatic
        fun fromEntryPoint(entryPoint: EntryPoint): PurchaseSource = FromEntryPoint(entryPoint)
    }
}
