/*
 * Names the two kinds of contact load that ContactLoadArgs can request.
 */
package app.contacts2

enum class ContactLoadType {
    ALL_CONTACTS_AND_FAVORITES,
    ALL_ADDRESSABLE_GROUPS_AND_CONTACTS
}
