package com.galvidex.textfree.call.beans

/**
 * Holds a enum of possible [ValidationStatus] types.
 *
 * @property code  The int code of the status.
 * @property id  The short String ID of the status.
 */
enum class ValidationStatus(val code: Int, private var id: String? = null, val eventString: String? = null) {
    /**
     * The status is not available or not matched.
     */
    NOT_AVAILABLE(0),

    /**
     * The number has been posted.
     */
    NUMBER_POSTED(1),

    /**
     * The number has been verified.
     */
    VALID(10, "V", "Phone Number Validated"),

    /**
     * Waiting for validation.
     */
    PENDING(20, "P"),

    /**
     * The registration process was canceled.
     */
    CANCELLED(30, "C", "Canceled Registration Process"),

    /**
     * The call was disconnected before the number was validated.
     */
    DISCONNECTED(40, "D", "Phone Number Disconnected Early"),

    /**
     * The validation was denied.
     */
    DENIED(50, "X", "Used Denied Validation"),

    /**
     * No one answered the validation call.
     */
    NO_ANSWER(60, "N", "Validation Call Not Answered"),

    /**
     * No option was selected.
     */
    NO_OPTION_SELECTED(70, "R", "No Option Selected"),

    /**
     * The validation call failed because the line was busy.
     */
    BUSY(80, "B", "Validation Failed Busy Signal"),

    /**
     * Unknown reason for the failed validation.
     */
    OTHER(90, "O", "Validation Failed Unknown Reason"),

    /**
     * There was an error during validation.
     */
    ERROR(-1, "G", "Error During Validation");

    companion object {

        /**
         * Any code without a match, such as 5, gives NOT_AVAILABLE. A code of -1 gives ERROR
         * rather than the fallback.
         */
        fun fromCode(code: Int): ValidationStatus {
            return values().find {
                it.code == code
            } ?: NOT_AVAILABLE
        }

        /**
         * A null, empty or unmatched id gives NOT_AVAILABLE. Entries without an id are never
         * matched, so NUMBER_POSTED can never be returned from here.
         */
        fun fromId(id: String?): ValidationStatus {
            return if (!id.isNullOrEmpty()) {
                values().find {
                    if (!it.id.isNullOrEmpty()) {
                        it.id == id
                    } else {
                        false
                    }
                } ?: NOT_AVAILABLE
            } else {
                NOT_AVAILABLE
            }
        }

        @JvmStatic
        fun getFromString(id: String?): ValidationStatus {
            return fromId(id)
        }
    }
}
