/*
 * Finds the constant of an enum type whose text matches a given string. TFDeepLink is handled
 * separately so that the found link also receives the app and referrer values.
 */
package com.galvidex.textfree.call.util.helpers

import com.galvidex.textfree.call.util.TFDeepLink
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StringToEnumConverter @Inject constructor() {
    companion object {}

    interface TextMatchable {
        fun hasText(text: String): Boolean
        fun getText(): String
    }

    @Suppress("NestedBlockDepth", "UNCHECKED_CAST")
    fun <T : TextMatchable> findEnumByText(clazz: Class<T>, text: String, app: String = "", referrer: String = ""): T? {
        // Non-enum classes other than TFDeepLink return null, and TFDeepLink is recognised by its
        // class name.
        if (!clazz.isEnum || isDeepLinkClass(clazz)) {
            if (isDeepLinkClass(clazz)) {
                // Deep links also carry the app and referrer they came with
                val enumValue = clazz.enumConstants?.find { (it as TextMatchable).hasText(text) } as? TFDeepLink ?: return null
                // The app and referrer are written onto the shared enum constant itself, so later
                // readers of that constant see the values from the last lookup.
                enumValue.apply {
                    this.app = app
                    this.referrer = referrer
                }
                return enumValue as T
            }
            return null
        }

        return clazz.enumConstants?.find { it.hasText(text) }
    }

    private fun <T : TextMatchable> isDeepLinkClass(clazz: Class<T>): Boolean {
        return clazz.name == TFDeepLink::class.java.name
    }
}
