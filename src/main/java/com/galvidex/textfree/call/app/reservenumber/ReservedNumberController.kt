package com.galvidex.textfree.call.app.reservenumber

import com.galvidex.common.store.preferences.ApplicationPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the number the user picked while registering, for [RESERVATION_TIME_MS] from the moment it
 * was picked. The number and that moment are kept in [ApplicationPreferences], so the reservation
 * outlives the screen; once the time is up it reads as no reservation and is cleared.
 */
@Singleton
class ReservedNumberController @Inject constructor(
    private val applicationPreferences: ApplicationPreferences
) {

    /** The form with letters of an alphanumeric number, as it was picked (empty for a plain number). */
    private var vanityNumber: String = ""

    /** Milliseconds left on the reservation; 0 when there is none. */
    val timeLeft: Long
        get() {
            if (applicationPreferences.reservedNumber.isNullOrEmpty()) {
                return 0L
            }
            val left = applicationPreferences.reservationTime + RESERVATION_TIME_MS - System.currentTimeMillis()
            return if (left > 0) left else 0L
        }

    /** The reserved number while its time lasts, else null. */
    val number: String?
        get() = if (timeLeft > 0) applicationPreferences.reservedNumber else null

    fun getRemainingTime(): Long = timeLeft

    fun getReservedNumber(): String? = number

    fun getReservedPhoneNumber(): String? = number

    /** The number as the user saw it, with its letters, for a reserved alphanumeric number. */
    fun getReservedAccountId(): String = if (number != null) vanityNumber else ""

    /** A number picked here carries no server token. */
    fun getReservedNumberToken(): String? = null

    fun reservePhoneNumber(phoneNumber: String) {
        reserve(phoneNumber, "")
    }

    /**
     * Reserves [callableNumber] (the digits) and remembers [originalNumber] (with its letters).
     */
    fun reserveAlphaNumber(callableNumber: String, originalNumber: String) {
        reserve(callableNumber, originalNumber)
    }

    /** Drops a reservation whose time is up. */
    fun refresh() {
        if (timeLeft <= 0 && applicationPreferences.reservedNumber != null) {
            reset()
        }
    }

    fun resume() {
        refresh()
    }

    fun reset() {
        applicationPreferences.reservedNumber = null
        applicationPreferences.reservationTime = 0L
        vanityNumber = ""
    }

    private fun reserve(phoneNumber: String, vanity: String) {
        applicationPreferences.reservedNumber = phoneNumber
        applicationPreferences.reservationTime = System.currentTimeMillis()
        vanityNumber = vanity
    }

    companion object {
        /** How long a picked number stays reserved. */
        const val RESERVATION_TIME_MS = 10 * 60 * 1000L
    }
}
