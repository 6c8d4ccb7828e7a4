package com.galvidex.textfree.call.util.support

import com.galvidex.textfree.call.beans.DefaultPlaceholder
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Utility class that helps to get some information about the build type.
 */
@Singleton
class BuildTypeUtils @Inject constructor() {

    fun isDebugBuild(): Boolean {
        // Always false in this class.
        return false
    }

    /**
     * Returns whether reflective access to a field of the app's classes fails.
     */
    fun isReflectionBlocked(): Boolean {
        return try {
            val test = DefaultPlaceholder::class.java.newInstance()
            // If the instance can be created and the field opened, reflection works. Any exception
            // from either step counts as blocked.
            test.javaClass.getDeclaredField("field1").apply { isAccessible = true }
            false
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Returns if there should be visible testing toggles.
     */
    fun isTestHookEnabled(): Boolean {
        return false
    }
}
