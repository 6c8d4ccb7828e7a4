/*
 * A String-backed value class whose private constructor limits it to the Enter and Exit instances.
 */
package app.state2

@JvmInline
value class AnimationPhase private constructor(val value: String) {

    override fun toString(): String = value

    companion object {

        val Enter: AnimationPhase = AnimationPhase("Enter")

        val Exit: AnimationPhase = AnimationPhase("Exit")
    }
}
