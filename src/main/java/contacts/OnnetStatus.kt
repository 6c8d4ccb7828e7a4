/*
 * Lists a contact's on-network states, each coded by a distinct power of two.
 */
package contacts

enum class OnnetStatus(val value: Int) {
    UNDETERMINED(1), NOT_PINGER(2), PINGER_ASSIGNED(4), PINGER_REGISTERED(8)
}
