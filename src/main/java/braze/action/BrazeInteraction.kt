/*
 * Lists the three interaction kinds a BrazeAction can carry.
 */
package braze.action

enum class BrazeInteraction {
    ON_CLOSE_CLICKED, ON_CUSTOM_EVENT_FIRED, ON_OTHER_URL_ACTION
}
