package model

import com.galvidex.textfree.call.ui.AccountType

/**
 * An entry of the support (secret) menu. Every entry but sharing the logs is for the app's own
 * staff accounts; some need a signed-in user.
 */
enum class SecretMenuOption(
    val title: String,
    private val accountType: AccountType,
    private val requiresLogin: Boolean = false,
) {
    ShareLogs("Share logs", AccountType.USER),
    Servers("Servers", AccountType.PINGER),
    AdsIntents("Ads intents", AccountType.PINGER),
    PerformanceTest("Performance test", AccountType.PINGER),
    FcmSupport("FCM support", AccountType.PINGER),
    PtapiPreferences("PTAPI preferences", AccountType.PINGER),
    CallSettings("Call settings", AccountType.PINGER),
    DbHelper("DB helper", AccountType.PINGER, requiresLogin = true),
    RestrictionWs("Restriction WS", AccountType.PINGER),
    TestBilling("Test billing", AccountType.PINGER, requiresLogin = true),
    ExtraOptions("Extra options", AccountType.PINGER),
    Crash("Crash", AccountType.PINGER),
    DumpPreferences("Dump preferences", AccountType.PINGER),
    CacheHelper("Cache helper", AccountType.PINGER),
    LoggerStress("Logger stress test", AccountType.PINGER),
    AbTests("A/B tests", AccountType.PINGER, requiresLogin = true),
    AnalyticsToggle("Analytics toggle", AccountType.PINGER),
    ErrorReports("Error reports", AccountType.PINGER),
    Showkase("Showkase", AccountType.PINGER),
    MediaTranscode("Media transcoding", AccountType.PINGER),
    NativeCrash("Native crash", AccountType.PINGER),
    ReleaseFlags("Release flags", AccountType.PINGER),
    DialogTest("Dialog test", AccountType.PINGER),
    WebViewCrash("WebView crash", AccountType.PINGER);

    /** The kind of account the entry is for. */
    fun accountType(): AccountType = accountType

    /** Whether the entry works only for a signed-in user. */
    fun requiresLogin(): Boolean = requiresLogin
}
