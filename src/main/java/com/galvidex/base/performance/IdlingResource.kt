/*
 * Hooks called by name when a piece of named work begins and ends.
 */
package com.galvidex.base.performance

interface IdlingResource {
    fun increment(name: String)
    fun decrement(name: String)
}
