/*
 * Substitutes percent-encoded text for every occurrence of a macro token in a string, either one
 * value or the encoded items of a list joined by commas; the shorter-named functions forward to
 * these.
 */
package com.galvidex.misadex.video.model.macro

import java.net.URLEncoder

/**
 * Replaces VAST macros such as "[CONTENTID]" in tracking URLs. Values are percent-encoded; a list
 * becomes its encoded items joined by commas.
 */
object MacroReplacer {

    @JvmStatic
    fun containsMacro(originalString: String, macro: String): Boolean = originalString.contains(macro)

    @JvmStatic
    fun replaceMacro(macro: String, value: String, originalString: String): String =
        originalString.replace(macro, encode(value))

    /**
     * An empty list replaces the macro with nothing.
     */
    @JvmStatic
    fun replaceMacroList(macro: String, values: List<String>, originalString: String): String =
        originalString.replace(macro, values.joinToString(",") { encode(it) })

    @JvmStatic
    fun contains(originalString: String, macro: String): Boolean = containsMacro(originalString, macro)

    @JvmStatic
    fun replace(macro: String, value: String, originalString: String): String = replaceMacro(macro, value, originalString)

    @JvmStatic
    fun replaceValue(macro: String, value: String, originalString: String): String = replaceMacro(macro, value, originalString)

    @JvmStatic
    fun replaceList(macro: String, values: List<String>, originalString: String): String =
        replaceMacroList(macro, values, originalString)

    /**
     * URLEncoder writes a space as "+", so the second step turns it into "%20"; a literal "+" is
     * already "%2B" and stays: "a b+c" becomes "a%20b%2Bc".
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
}
