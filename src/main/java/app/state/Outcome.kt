/*
 * Sealed set of five singleton states; a when over it can be exhaustive.
 */
package app.state

sealed class Outcome {
    object Idle: Outcome()
    object Pending: Outcome()
    object Ready: Outcome()
    object Failed: Outcome()
    object Expired: Outcome()
}
