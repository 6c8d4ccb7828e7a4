package voicebalance

/**
 * Keeps the user's calling balance and the low and out of minutes warnings.
 */
interface VoiceBalanceCoordinator {
    fun getVoiceBalance(): VoiceBalance

    fun updateVoiceBalance(newVoiceBalance: VoiceBalance)

    fun setOutOfMinutesWarning(enabled: Boolean)

    fun setLowMinutesWarning(enabled: Boolean)

    /** Stores the seconds the user just received. */
    fun storeBalanceSeconds(amount: Int)

    /** The seconds the user last received. */
    fun getBalanceSeconds(): Int

    /** The seconds the user last received, as [getBalanceSeconds]. */
    fun getBalanceInSeconds(): Long = getBalanceSeconds().toLong()
}
