/*
 * Lists the two kinds of contact: email and phone.
 */
package contacts2

enum class ContactType {
    EMAIL,
    PHONE
}
