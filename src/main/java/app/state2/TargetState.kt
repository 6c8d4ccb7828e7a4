/*
 * Generic immutable pair of an initial value and a target value.
 */
package app.state2

data class TargetState<T>(
  val initial: T,
  val target: T
)
