/*
 * Turns a stream of screen states into a stream of conversation ids and skips states that have no
 * conversation. Each collection of this flow collects the upstream once and passes ids on through
 * a wrapping collector.
 */
package zendesk.messaging.android.internal.conversationscreen

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConversationIdFlow(
    private val upstream: Flow<ConversationScreenState>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) = upstream.collect(
        ConversationIdCollector(collector)
    )

    private class ConversationIdCollector(
        private val collector: FlowCollector<String>
    ) : FlowCollector<ConversationScreenState> {
        override suspend fun emit(value: ConversationScreenState) {
            // A null conversation or a null id emits nothing downstream.
            value.conversation?.id?.let {
                collector.emit(it)
            }
        }
    }
}
