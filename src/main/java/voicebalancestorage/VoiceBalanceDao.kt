package voicebalancestorage

/**
 * Stores the calling balance, the seconds last received and the minutes warnings.
 */
interface VoiceBalanceDao {
    fun loadVoiceBalanceSeconds(): Int

    fun saveVoiceBalanceSeconds(seconds: Int)

    fun saveOutOfMinutesWarning(enabled: Boolean)

    fun saveLowMinutesWarning(enabled: Boolean)

    fun saveBalanceSeconds(seconds: Int)

    fun loadBalanceSeconds(): Int
}
