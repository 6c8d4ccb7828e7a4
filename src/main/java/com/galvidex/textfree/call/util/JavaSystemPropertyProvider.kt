/*
 * Exposes the JVM's system properties through an injectable instance.
 */
package com.galvidex.textfree.call.util

import java.util.Properties
import javax.inject.Inject

class JavaSystemPropertyProvider @Inject constructor() {
    fun getSystemProperties(): Properties = System.getProperties()
}
