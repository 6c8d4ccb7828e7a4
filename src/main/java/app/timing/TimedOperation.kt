/*
 * Holds one recorded timing entry: a duration paired with the label of the operation measured.
 */
package app.timing

data class TimedOperation(
    val duration: Long,
    val operation: String
)
