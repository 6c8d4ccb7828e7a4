/*
 * Returns the JVM default locale, read anew on each call, or the fixed US locale.
 */
package com.galvidex.base.providers

import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocaleProvider @Inject constructor() {

    fun getDefaultLocale(): Locale {
        return Locale.getDefault()
    }

    fun getUsLocale(): Locale {
        return Locale.US
    }
}
