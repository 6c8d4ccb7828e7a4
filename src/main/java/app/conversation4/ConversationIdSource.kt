/*
 * Supplies conversation ids as a Set, so each id appears once.
 */
package app.conversation4

interface ConversationIdSource {
    fun getIds(): Set<Long>
}
