/*
 * Gives code outside injection a State holding the CoroutineDispatcherProvider from the Toothpick
 * root scope. The State is built on first access and resolves the instance when its value is first
 * read, so the root scope must be ready by then.
 */
package com.galvidex.base.providers

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import coil.ImageLoader
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import toothpick.Toothpick

object DispatcherProviderHolder {
    private val dispatcherProviderLazy: State<CoroutineDispatcherProvider> by lazy {
        derivedStateOf {
            Toothpick.openRootScope().getInstance(CoroutineDispatcherProvider::class.java)
        }
    }
    private val imageLoaderLazy: State<ImageLoader> by lazy {
        derivedStateOf {
            Toothpick.openRootScope().getInstance(ImageLoader::class.java)
        }
    }

    fun getDispatcherProviderState(): State<CoroutineDispatcherProvider> = dispatcherProviderLazy
}
