/*
 * Bundles the conversation kit, messaging instance and feature flag manager into one immutable
 * holder.
 */
package app.zendesk

import app.featureflag.FeatureFlagManager
import app.messaging.Messaging
import zendesk.conversationkit.android.ConversationKit

internal class ConversationComponentConfig(
    val conversationKit: ConversationKit,
    val messaging: Messaging,
    val featureFlagManager: FeatureFlagManager,
)
