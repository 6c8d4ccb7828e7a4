/*
 * Draft message kinds, each with a lowercase string value; the empty companion can host
 * extensions.
 */
package app.broadcast

enum class DraftMessageType(val value: String) {
    NORMAL("normal"),
    TEMPLATE("template"),
    PAYMENT("payment"),
    REVIEW("review"),
    APPOINTMENT("appointment"),
    BROADCAST("broadcast");

    companion object
}
