/*
 * Onnet states with codes 1, 2, 4 and 8; fromValue maps any other code, including a sum such as
 * 12, to UNDETERMINED.
 */
package com.galvidex.textfree.call.contacts.domain.model

enum class OnnetStatus(val value: Int) {
    UNDETERMINED(1), NOT_PINGER(2), PINGER_ASSIGNED(4), PINGER_REGISTERED(8);

    companion object {
        fun fromValue(value: Int) =
            when (value) {
                NOT_PINGER.value -> NOT_PINGER
                PINGER_ASSIGNED.value -> PINGER_ASSIGNED
                PINGER_REGISTERED.value -> PINGER_REGISTERED
                else -> UNDETERMINED
            }
    }
}
