/*
 * Two directions, each carrying a lowercase string value.
 */
package communication.params

enum class Direction(val value: String) {
    REVERSE("reverse"),
    FORWARD("forward");
}
