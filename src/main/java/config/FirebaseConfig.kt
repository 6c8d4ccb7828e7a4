/*
 * Pairs a key rotation flag with a rotating secret; the shared default has rotation off and uses
 * RotatingConsumerSecret's default.
 */
package config

data class FirebaseConfig(val keyRotationEnabled: Boolean, val rotatingConsumerSecret: RotatingConsumerSecret) {

    companion object FirebaseConfigProvider {
        private val DEFAULT = FirebaseConfig(false, RotatingConsumerSecret.getDefault())
        fun getDefault(): FirebaseConfig = DEFAULT
    }

}
