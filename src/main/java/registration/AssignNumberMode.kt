package registration

/**
 * Why a phone number is being picked: a new registration (by email or by SSO), an account that has
 * no number yet, or a change of number. value is what DnxFlowPreferences stores.
 */
enum class AssignNumberMode(val value: Int) {
    REGISTRATION(0),
    NO_ASSIGNED_NUMBER(1),
    CHANGE_NUMBER(2),
    SSO_REGISTRATION(3);

    companion object {
        /**
         * Null for a value that no mode has, such as the -1 stored when none is known.
         */
        @JvmStatic
        fun fromValue(value: Int): AssignNumberMode? = values().firstOrNull { it.value == value }
    }
}
