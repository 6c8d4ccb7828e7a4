/*
 * Provides the chain of parts behind the conversation cache. MessagingStorageSerializer becomes a
 * serialized storage type. That type, the context and the fixed name "zendesk.messaging.android"
 * create a ConversationCache. That cache is then wrapped in a_2 together with a dispatcher.
 */
package app.messaging.di

import android.content.Context
import com.squareup.moshi.Moshi
import javax.inject.Named
import persistence.ConversationCache
import persistence.ConversationStorage
import persistence.ConversationStorageFactory
import zendesk.messaging.android.internal.CoroutinesDispatcherProvider
import zendesk.messaging.android.internal.conversationscreen.cache.a_2
import zendesk.messaging.android.internal.conversationscreen.cache.MessagingStorageSerializer

class MessagingModule {

    fun provideConversationCache(
        dispatchers: CoroutinesDispatcherProvider,
        storage: ConversationCache
    ): a_2 = a_2(
        dispatchers.b(),
        storage
    )

    fun provideStorage(
        context: Context,
        storageType: ConversationStorage
    ): ConversationCache = ConversationStorageFactory.create(
        "zendesk.messaging.android",
        context,
        storageType
    )

    fun provideStorageType(messagingStorageSerializer: MessagingStorageSerializer): ConversationStorage =
        ConversationStorage.Serialized(messagingStorageSerializer)

    @Named
    fun provideMoshi(): Moshi = Moshi.Builder().build()
}
