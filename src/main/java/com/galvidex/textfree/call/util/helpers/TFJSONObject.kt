/*
 * Holds only a private sentinel that equals itself and null and prints as "null"; the class itself
 * has no other members.
 */
package com.galvidex.textfree.call.util.helpers

import javax.inject.Inject

class TFJSONObject @Inject constructor() {
    companion object {
        // Placeholder value that equals null and prints as "null".
        private val nullSentinel: Any = object : Any() {
            override fun equals(other: Any?): Boolean {
                return (other === this) || (other == null)
            }

            override fun toString(): String {
                return "null"
            }
        }
    }
}
