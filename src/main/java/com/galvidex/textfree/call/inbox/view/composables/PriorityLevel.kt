/*
 * Four priority levels, ordered from LOW up to VERY_HIGH.
 */
package com.galvidex.textfree.call.inbox.view.composables

enum class PriorityLevel {
    LOW, MEDIUM, HIGH, VERY_HIGH
}
