package com.galvidex.base.providers

import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatcher that composables start their own jobs on.
 */
class CompositionDispatcher(val dispatcher: CoroutineDispatcher)

/**
 * Gives composables the dispatcher for the jobs they start; the main dispatcher unless a
 * composition provides another one.
 */
val LocalDispatcherProvider = staticCompositionLocalOf { CompositionDispatcher(Dispatchers.Main) }
