/*
 * Dagger module that provides three named singleton coroutine dispatchers: the main dispatcher,
 * the default dispatcher, and one backed by a new single-thread executor.
 */
package app.zendesk

import dagger.Module
import dagger.Provides
import java.util.concurrent.Executors
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

@Module
internal class ComponentDispatchers {
    @Provides
    @Singleton
    @Named("MainDispatcher")
    fun provideMainDispatcher(): CoroutineDispatcher {
        return Dispatchers.Main
    }

    @Provides
    @Singleton
    @Named("DefaultDispatcher")
    fun provideDefaultDispatcher(): CoroutineDispatcher {
        return Dispatchers.Default
    }

    @Provides
    @Singleton
    @Named("SingleThreadDispatcher")
    fun provideSingleThreadDispatcher(): CoroutineDispatcher {
        // Because of @Singleton, one executor is created per component; work dispatched here runs
        // on that single thread, one task at a time.
        return Executors
            .newSingleThreadExecutor()
            .asCoroutineDispatcher()
    }

    companion object
}
