package com.galvidex.common.store

import javax.inject.Qualifier

/**
 * Marks the auto login preferences for the purpose of autologin.
 * The actual preferences that qualifier points to are [SharedPreferencesWrapper].
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoLoginPreferencesQualifier
