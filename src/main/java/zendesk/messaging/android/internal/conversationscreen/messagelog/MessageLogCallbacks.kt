/*
 * Holds shared lambdas that take each argument and discard it, so message-log code can be handed a
 * handler of the right type that has no effect.
 */
package zendesk.messaging.android.internal.conversationscreen.messagelog

import conversation.detail.ConversationDetail
import zendesk.conversationkit.android.model.Field
import zendesk.conversationkit.android.model.MessageAction
import zendesk.ui.android.conversation.carousel.CarouselItem
import zendesk.ui.android.conversation.form.DisplayedField

// No-op default callbacks for the message log.

internal val replyAction: (MessageAction.Reply) -> Unit = { _ -> }
internal val conversationAction: (ConversationDetail) -> Unit = { _ -> }
/**
 * The parameter names only label the two arguments; both are ignored.
 */
internal val fieldListAction: (fields: List<Field>, conversation: ConversationDetail) -> Unit = { _, _ -> }
internal val carouselAction: (CarouselItem) -> Unit = {}
internal val stringPairAction: (String, String) -> Unit = { _, _ -> }
internal val stringAction: (String) -> Unit = { _ -> }
internal val unitAction: () -> Unit = {}
internal val booleanAction: (Boolean) -> Unit = {}
/**
 * Both the field and its new value are dropped, so edits routed here change nothing.
 */
internal val displayedFieldAction: (field: DisplayedField, newValue: String) -> Unit = { _, _ -> }
