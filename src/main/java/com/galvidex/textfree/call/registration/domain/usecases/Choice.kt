/*
 * A sealed two-way choice, Primary or Secondary, so that `when` expressions over it can be
 * exhaustive.
 */
package com.galvidex.textfree.call.registration.domain.usecases

sealed class Choice {

    object Primary : Choice()

    object Secondary : Choice()
}
