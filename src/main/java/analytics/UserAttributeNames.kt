package analytics

import constants.AccountConstants

/**
 * Names and values of the user attributes that the app reports.
 */
object UserAttributeNames {

    object Name {
        const val ACCOUNT_TYPE = "account_type"
        const val HAS_EARNED_MINUTES = "has_earned_minutes"
        const val IS_ACTIVE = "is_active"
        const val PUSH_ENABLED = "push_enabled"
    }

    object Value {
        const val INDIVIDUAL = AccountConstants.AccountType.INDIVIDUAL
    }
}
