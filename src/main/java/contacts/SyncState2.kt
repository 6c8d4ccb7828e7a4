/*
 * Lists a record's sync states, each coded by a distinct power of two.
 */
package contacts

enum class SyncState2(val value: Int) {

    SYNCHRONIZED(1), NEW(2), UPDATED(4), DELETED(8)
}
