/*
 * A closed set of three object actions: favorite, call and message.
 */
package com.galvidex.contacts.ui.details

sealed interface ContactDetailsAction {
    data object Favorite : ContactDetailsAction

    data object Call : ContactDetailsAction

    data object Message : ContactDetailsAction
}
