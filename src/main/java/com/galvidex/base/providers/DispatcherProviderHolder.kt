package com.galvidex.base.providers

import androidx.compose.runtime.u_2
import androidx.compose.runtime.w1_2
import coil.e_2
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import toothpick.Toothpick

object DispatcherProviderHolder {
    /**
     * Resolved from the Toothpick root scope on first access, so that scope must be open by then.
     */
    private val dispatcherProviderLazy: w1_2<CoroutineDispatcherProvider> by lazy {
        u_2.e {
            Toothpick.openRootScope().getInstance(CoroutineDispatcherProvider::class.java)
        }
    }
    private val imageLoaderLazy: w1_2<e_2> by lazy {
        u_2.e {
            Toothpick.openRootScope().getInstance(e_2::class.java)
        }
    }

    fun getDispatcherProviderState(): w1_2<CoroutineDispatcherProvider> = dispatcherProviderLazy
}
