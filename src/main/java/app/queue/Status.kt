package app.queue

/**
 * State of a stored BSM message; statusInt is the value stored in the database.
 */
enum class Status(val statusInt: Int) {
    NEW(0),
    READ(1),
    DELETED(2),
}
