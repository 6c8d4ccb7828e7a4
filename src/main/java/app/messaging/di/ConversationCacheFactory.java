/*
 * Supplies a ConversationCache for injection by passing a Context and a ConversationStorage to the
 * module's provideStorage method. Both values come from their providers each time get runs. The
 * result passes through Preconditions.checkProvidesReturn before it is handed out.
 */
package app.messaging.di;

import android.content.Context;

import javax.inject.Provider;

import conversation.ConversationCache;
import conversation.ConversationStorage;
import app.di3.Preconditions;
import app.di3.ScopedProvider;

public final class ConversationCacheFactory implements ScopedProvider<ConversationCache> {
    private final MessagingModule module;

    private final Provider<Context> contextProvider;

    private final Provider<ConversationStorage> storageProvider;

    /**
     * Only stores the module and providers, so no Context or storage is requested until get is
     * called.
     */
    public ConversationCacheFactory(MessagingModule module, Provider<Context> contextProvider,
                                    Provider<ConversationStorage> storageProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public ConversationCache get() {
        // Both providers are asked again on every call rather than reusing values from earlier
        // calls.
        return provideConversationCache(module, contextProvider.get(), storageProvider.get());
    }

    /**
     * Static, so a caller that already holds a Context and storage can build the cache without a
     * factory instance.
     */
    public static ConversationCache provideConversationCache(MessagingModule instance,
                                                             Context context, ConversationStorage storage) {
        return Preconditions.checkProvidesReturn(instance.provideStorage(context, storage));
    }

    public static ConversationCacheFactory create(MessagingModule module,
                                                  Provider<Context> contextProvider, Provider<ConversationStorage> storageProvider) {
        return new ConversationCacheFactory(module, contextProvider, storageProvider);
    }
}
