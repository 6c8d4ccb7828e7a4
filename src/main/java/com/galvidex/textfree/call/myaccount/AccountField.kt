/*
 * Enumerates the account form fields that focus actions can target.
 */
package com.galvidex.textfree.call.myaccount

enum class AccountField {
    FIRST_NAME,
    LAST_NAME,
    EMAIL,
    OLD_PASSWORD,
    NEW_PASSWORD
}
