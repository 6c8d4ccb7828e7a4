/*
 * Holds a number of seconds as an immutable value; comparison, equality, hash and text all come
 * from that number alone.
 */
package voicebalance

/**
 * A calling balance, kept in seconds.
 */
class VoiceBalance(private val seconds: Int) : Comparable<VoiceBalance> {

    fun toSeconds(): Int = seconds

    fun toLong(): Long = seconds.toLong()

    /**
     * This is plain Int subtraction: 30 minus 90 gives a balance of -60, and nothing clamps it at
     * zero.
     */
    operator fun minus(other: VoiceBalance): VoiceBalance = VoiceBalance(seconds - other.seconds)

    override fun compareTo(other: VoiceBalance): Int = seconds.compareTo(other.seconds)

    override fun equals(other: Any?): Boolean = other is VoiceBalance && seconds == other.seconds

    override fun hashCode(): Int = seconds

    override fun toString(): String = seconds.toString()
}
