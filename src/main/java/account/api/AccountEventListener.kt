/*
 * Declares one callback that receives an account event's email, type and registered flag.
 */
package account.api

interface AccountEventListener {
    fun onAccountEvent(email: String, type: String, registered: Boolean)
}
