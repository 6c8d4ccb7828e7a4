package com.galvidex.textfree.call.util.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Creates process builders, so the code that runs external commands can be tested.
 */
@Singleton
class ProcessBuilderProvider @Inject constructor() {

    fun create(command: List<String>): ProcessBuilder = ProcessBuilder(command)
}
