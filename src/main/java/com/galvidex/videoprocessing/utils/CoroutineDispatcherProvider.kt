/*
 * Supplies a coroutine dispatcher backed by one daemon thread. The thread is created lazily on
 * first use and held in the companion object, so every instance of the provider shares it.
 */
package com.galvidex.videoprocessing.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

import java.util.concurrent.Executors

import toothpick.InjectConstructor

@InjectConstructor
internal class CoroutineDispatcherProvider {

    private val mainDispatcher by lazy {
        Dispatchers.Main
    }

    private val ioDispatcher by lazy {
        Dispatchers.IO
    }

    private val defaultDispatcher by lazy {
        Dispatchers.Default
    }

    private companion object {
        val singleThreadDispatcher by lazy {
            // A daemon thread does not keep the JVM process alive on its own.
            Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable).apply { isDaemon = true }
            }.asCoroutineDispatcher()
        }
    }

    /**
     * Work sent here runs one task at a time, in submission order, on that shared thread.
     */
    fun singleThread(): CoroutineDispatcher {
        return singleThreadDispatcher
    }
}
