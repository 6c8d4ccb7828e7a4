package crash

/**
 * Crashes the app on purpose, for the support menu's crash option.
 */
class CrashTrigger {

    fun trigger() {
        throw RuntimeException("Crash triggered from the support menu")
    }
}
