package voicebalance

/**
 * Bounds of the calling balance.
 */
object VoiceBalanceLimits {
    /** No balance at all. */
    @JvmStatic
    fun minimum(): VoiceBalance = VoiceBalance(0)
}
