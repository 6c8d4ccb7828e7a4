/*
 * Supplies a ConversationStorage by passing a MessagingStorageSerializer to the module's
 * provideStorageType method. ConversationCacheFactory can take this storage through its storage
 * provider.
 */
package app.messaging.di;

import javax.inject.Provider;

import conversation.ConversationStorage;
import app.di3.Preconditions;
import app.di3.ScopedProvider;
import zendesk.messaging.android.internal.conversationscreen.cache.MessagingStorageSerializer;

public final class ConversationStorageFactory implements ScopedProvider<ConversationStorage> {
    private final MessagingModule module;

    private final Provider<MessagingStorageSerializer> serializerProvider;

    /**
     * Only stores its arguments; the serializer provider is first called from get.
     */
    public ConversationStorageFactory(MessagingModule module,
                                      Provider<MessagingStorageSerializer> serializerProvider) {
        this.module = module;
        this.serializerProvider = serializerProvider;
    }

    @Override
    public ConversationStorage get() {
        // A fresh serializer is requested from its provider each time get runs.
        return provideConversationStorage(module, serializerProvider.get());
    }

    public static ConversationStorage provideConversationStorage(MessagingModule instance,
                                                                 MessagingStorageSerializer serializer) {
        // The module's return value goes through Preconditions.checkProvidesReturn before it
        // reaches the caller.
        return Preconditions.checkProvidesReturn(instance.provideStorageType(serializer));
    }

    public static ConversationStorageFactory create(MessagingModule module,
                                                    Provider<MessagingStorageSerializer> serializerProvider) {
        return new ConversationStorageFactory(module, serializerProvider);
    }
}
