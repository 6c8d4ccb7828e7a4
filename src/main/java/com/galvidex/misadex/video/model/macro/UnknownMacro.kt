package com.galvidex.misadex.video.model.macro

/**
 * Replaces the macros that no handler filled in, e.g. "[CONTENTID]" without a value, with "-1",
 * the VAST value for an unknown macro.
 */
object UnknownMacro {

    private val macroPattern = Regex("\\[[A-Z_]+]")

    @JvmStatic
    fun replaceUnknownMacros(originalString: String): String = macroPattern.replace(originalString, "-1")
}
