/*
 * Pairs a consumer secret value with its version number.
 */
package app.network.config

data class ConsumerSecret(val value: String, val version: Int)
