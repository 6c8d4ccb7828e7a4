package com.galvidex.common.util

/**
 * Marks a class that is created by name at run time (a dynamic component), so code shrinkers keep
 * it; LegacyDynamicComponentFactory checks for it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class DxIgnore
