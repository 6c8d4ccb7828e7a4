package com.galvidex.textfree.call.ui

enum class AccountType(val value: Int) {
    PINGER(1),
    USER(2);

    companion object {
        /**
         * Returns the [AccountType] with this [value].
         *
         * @param value The numeric value of an entry.
         * @throws IllegalArgumentException when the [value] is unknown.
         */
        fun fromValue(value: Int): AccountType = when (value) {
            // Keep these cases in step with the constructor values above.
            1 -> PINGER
            2 -> USER
            else -> throw IllegalArgumentException("Unknown value: $value")
        }
    }
}
