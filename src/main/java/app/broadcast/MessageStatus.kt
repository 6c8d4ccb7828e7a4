/*
 * Pairs each message status with an integer: READ is 0 and DELETED is 1.
 */
package app.broadcast

enum class MessageStatus(val value: Int) {
    READ(0), DELETED(1);
}
