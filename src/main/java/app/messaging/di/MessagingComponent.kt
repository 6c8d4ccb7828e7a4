/*
 * Declares the messaging component, which exposes factories for the conversation, feature-flag and
 * action APIs and a conversation field manager. Its nested Factory2 builds the component from the
 * context, credentials, base URL, settings, ConversationKit, an event dispatcher, a coroutine
 * scope, light and dark colors, and a feature flag manager.
 */
package app.messaging.di

import android.content.Context
import api.ActionApi
import api.FeatureFlagApi
import conversation.ConversationApi
import event.ConversationEvent
import featureflag.FeatureFlagManager
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import settings.MessagingSettings
import settings.UserColors
import zendesk.android.ZendeskCredentials
import zendesk.conversationkit.android.ConversationKit
import zendesk.messaging.android.internal.validation.ConversationFieldManager

interface MessagingComponent {
    fun getConversationApi(): ConversationApi.Factory
    fun getFeatureFlagApi(): FeatureFlagApi.Factory
    fun getActionApi(): ActionApi.Factory
    fun getConversationFieldManager(): ConversationFieldManager

    interface Factory2 {
        /**
         * Both color parameters have the same UserColors type, so swapping the light and dark
         * arguments still compiles. dispatchEvent is a suspending function, so it can only be
         * called from a coroutine.
         */
        fun create(
            context: Context,
            zendeskCredentials: ZendeskCredentials,
            @Named baseUrl: String,
            messagingSettings: MessagingSettings,
            conversationKit: ConversationKit,
            dispatchEvent: suspend (ConversationEvent) -> Unit,
            coroutineScope: CoroutineScope,
            @Named userLightColors: UserColors,
            @Named userDarkColors: UserColors,
            featureFlagManager: FeatureFlagManager,
        ): MessagingComponent
    }
}
