package app.queue

/**
 * State of a stored BSM message; statusInt is the value stored in the database
 * (NEW is 1, as the unread-count triggers on bsm_message expect).
 */
enum class Status(val statusInt: Int) {
    READ(0),
    NEW(1),
    DELETED(2),
}
