/*
 * Names the two directions a call can take: incoming or outgoing.
 */
package app.calls2

enum class CallDirection {
    INCOMING, OUTGOING
}
