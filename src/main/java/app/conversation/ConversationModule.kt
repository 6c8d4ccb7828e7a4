/*
 * Supplies Dagger with a ConversationFieldService, which the injected Retrofit instance builds
 * from that interface.
 */
package app.conversation

import conversationfields.ConversationFieldService
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class ConversationModule {
    @Provides
    fun provideConversationFieldService(retrofit: Retrofit): ConversationFieldService {
        return retrofit.create(ConversationFieldService::class.java)
    }
}
