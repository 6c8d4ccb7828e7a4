/*
 * Hands out the JVM default locale and the fixed US locale through one injected instance.
 */
package com.galvidex.textfree.call.util.providers

import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocaleProvider @Inject constructor() {

    /**
     * Read on every call, so a later Locale.setDefault change shows up here.
     */
    fun getDefaultLocale(): Locale = Locale.getDefault()

    fun getUsLocale(): Locale = Locale.US
}
