package com.galvidex.common.store

import javax.inject.Qualifier

/**
 * Marks the application shared preference objects as the target object
 * The actual preferences that qualifier points to are [SharedPreferencesWrapper].
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppPreferencesQualifier
