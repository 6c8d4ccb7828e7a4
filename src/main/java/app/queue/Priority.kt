package app.queue

/**
 * Priority of an info bar or BSM message, lowest first; priorityInt is the value stored in the database.
 */
enum class Priority(val priorityInt: Int) {
    LOW(0),
    MEDIUM(1),
    HIGH(2),
    VERY_HIGH(3),
    HIGHEST(4),
}
