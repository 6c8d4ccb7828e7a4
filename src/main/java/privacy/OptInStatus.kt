/*
 * Pairs each opt-in choice with its lowercase string value.
 */
package privacy

enum class OptInStatus(val value: String) { OPT_IN("opted_in"), OPT_OUT("opted_out") }
