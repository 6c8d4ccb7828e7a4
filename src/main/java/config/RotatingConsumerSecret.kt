/*
 * Holds a secret key with its version and creation date; getDefault always returns one shared
 * instance.
 */
package config

data class RotatingConsumerSecret(val key: String, val version: Int, val dateCreated: String) {

    companion object RotatingConsumerSecretProvider {
        private val DEFAULT = RotatingConsumerSecret("", 0, "")
        fun getDefault(): RotatingConsumerSecret = DEFAULT
    }
}
