package com.galvidex.base.coroutines

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Names the CoroutineDispatcher that main-thread (UI) work is run on.
 */
@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class MainDispatcherQualifier
