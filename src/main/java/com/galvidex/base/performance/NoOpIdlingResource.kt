/*
 * Idling resource whose increment and decrement ignore their argument and do nothing.
 */
package com.galvidex.base.performance

object NoOpIdlingResource : IdlingResource {

    override fun increment(nom: String) {
        //empty implementation
    }

    override fun decrement(nom: String) {
        //empty implementation
    }
}
