package incoming

import com.galvidex.base.util.StringMessage

/**
 * Kind of a phone number.
 */
sealed class PhoneNumberInput {

    /**
     * Phone number is an emergency number.
     */
    data class EmergencyNumber(val phoneNumber: String) : PhoneNumberInput()

    /**
     * Phone number described by a [StringMessage].
     */

    data class RegisterOrAssignedNumber(val stringMessage: StringMessage) : PhoneNumberInput()
}
