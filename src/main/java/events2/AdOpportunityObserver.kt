package events2

/**
 * Told of the moments in a conversation or call where a full-screen ad may be shown.
 */
interface AdOpportunityObserver {
    fun onEvent(adOpportunity: ConversationEvent)
}
