/*
 * Gives Dagger a FrontendEventsApi built by the injected Retrofit, and a ConversationCache created
 * under the fixed name "pageviews" from the Context with default storage.
 */
package app.di

import android.content.Context
import dagger.Module
import dagger.Provides
import storage.ConversationCache
import storage.ConversationCacheFactory
import storage.ConversationStorage
import javax.inject.Named
import retrofit2.Retrofit
import zendesk.android.internal.frontendevents.FrontendEventsApi

/**
 * Module use to expose api events dependencies
 */
@Module
class EventsApiModule {

    @Provides
    fun provideFrontendEventsApi(
        retrofit: Retrofit,
    ): FrontendEventsApi {
        return retrofit.create(FrontendEventsApi::class.java)
    }

    @Named
    @Provides
    fun providePageViewCache(
        context: Context
    ): ConversationCache {
        return ConversationCacheFactory.create(
            "pageviews",
            context,
            ConversationStorage.Default
        )
    }
}
