package com.galvidex.utilities.providers

import java.util.regex.Pattern

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Provider class responsible for compiling regular expression Pattern objects.
 */
@Singleton
class PatternProvider @Inject constructor() {

    /**
     * Compiles a regular expression into a Pattern object.
     *
     * @param regex The regular expression to compile.
     */
    fun compilePattern(regex: String): Pattern = Pattern.compile(regex)

    /**
     * Compiles a regular expression into a Pattern object using the specified flags.
     *
     * @param regex The regular expression to compile.
     * @param flagMask Combination of flags, as described in [Pattern].
     */
    fun compilePatternWithFlags(regex: String, flagMask: Int): Pattern =
        Pattern.compile(regex, flagMask)
}
