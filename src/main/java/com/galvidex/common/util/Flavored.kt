package com.galvidex.common.util

/**
 * Marks a class that each product flavor supplies in its own version.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class Flavored
