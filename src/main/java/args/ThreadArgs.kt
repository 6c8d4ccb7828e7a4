/*
 * Selects a thread by String id in BsmArgs or Long id in ConversationArgs.
 */
package args

sealed class ThreadArgs {
    data class BsmArgs(val threadId: String) : ThreadArgs()
    data class ConversationArgs(val threadId: Long) : ThreadArgs()
}
